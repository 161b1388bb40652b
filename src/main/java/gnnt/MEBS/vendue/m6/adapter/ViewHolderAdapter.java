/*
 * Builds ListView rows from a create and bind pair that subclasses supply. The first time a row is
 * needed, onCreateViewHolder makes a holder that wraps the row view, and the holder is stored as
 * that view's tag. A recycled view hands its holder back from the tag, so only onBindViewHolder
 * runs again for it.
 */
package gnnt.MEBS.vendue.m6.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 根据viewType来实现View加载的adapter
 */

public abstract class ViewHolderAdapter<T extends ViewHolderAdapter.ViewHolder> extends BaseAdapter {

    private LayoutInflater mInflater;
    protected Context mContext;

    public ViewHolderAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        T holder;
        if (convertView == null){
            holder = onCreateViewHolder(mInflater, parent, viewType);
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            // This unchecked cast depends on the tag having been set to a T when the view was
            // created above.
            holder = (T) convertView.getTag();
        }

        // Binding runs for both new and recycled views, so a subclass must set every field on each
        // call or old values will show.
        onBindViewHolder(holder, position, viewType);
        return convertView;
    }

    public Resources getResources(){
        return mContext.getResources();
    }

    public abstract T onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType);
    public abstract void onBindViewHolder(T holder, int position, int viewType);

    /**
     * It holds the row's root view, which getView returns and tags with the holder.
     */
    public static abstract class ViewHolder{
        private View rootView;

        public ViewHolder(View rootView){
            this.rootView = rootView;
        }

        public View getRootView(){
            return this.rootView;
        }
    }
}
