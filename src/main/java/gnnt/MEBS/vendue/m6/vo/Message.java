/*
 * Notice message holding a title and the lines under it, Parcelable so it can travel in a Bundle
 * or Intent.
 */
package gnnt.MEBS.vendue.m6.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 通知消息：标题与同一标题下的各条内容
 */
public class Message implements Parcelable {
    private String title;
    private List<String> contentList;

    public Message() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them, title then list; changing one
     * order without the other mixes up the fields.
     */
    private Message(Parcel in) {
        title = in.readString();
        contentList = in.createStringArrayList();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getContentList() {
        return contentList;
    }

    public void setContentList(List<String> contentList) {
        this.contentList = contentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // A null list is written as a marker that createStringArrayList reads back as null, so
        // null survives the round trip.
        dest.writeStringList(contentList);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
