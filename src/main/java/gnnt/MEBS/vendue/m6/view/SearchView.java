/*
 * A search box made of a text field with clear and search buttons, inflated into a padded
 * FrameLayout. Typing text shows the clear button. When the field becomes empty, the button is
 * hidden and the clear listener is notified; the clear button empties the field and so follows
 * that same path. A keyboard action searches only when the text is non-empty and otherwise shows
 * the hint as a toast. The search button always passes the current text to the search listener,
 * even when it is empty.
 */
package gnnt.MEBS.vendue.m6.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.vendue.m6.R;

public class SearchView extends FrameLayout {

	private EditText mEditText;
	private ImageButton mBtnClear;
	private ImageButton mBtnSearch;
	private static final int PADDING = 5;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = dip2px(context, PADDING);
		setPadding(padding, padding, padding, padding);
		// The optional searchHint attribute is read and the TypedArray recycled before the layout
		// is inflated.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SearchView);
		String hint = array.getString(R.styleable.SearchView_searchHint);
		array.recycle();
		View layout = inflate(context, R.layout.searchview_layout, this);
		mEditText = (EditText) layout.findViewById(R.id.edt_search);
		mBtnClear = (ImageButton) layout.findViewById(R.id.btn_clear);
		mBtnSearch = (ImageButton) layout.findViewById(R.id.btn_search);
		if (!TextUtils.isEmpty(hint)) {
			mEditText.setHint(hint);
		}
		// These listener fields are initialized before the constructor body runs, so they are not
		// null here.
		mEditText.addTextChangedListener(searchTextWatcher);
		mEditText.setOnEditorActionListener(onEditorActionListener);
		mBtnClear.setOnClickListener(onClearClick);
		mBtnSearch.setOnClickListener(onSearchClick);
	}

	TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String key = "";
			if (s != null) {
				key = s.toString();
			}
			// Runs on every change that leaves the field empty, including setText("") from the
			// clear button.
			if (TextUtils.isEmpty(key)) {
				mBtnClear.setVisibility(INVISIBLE);
				if (onTextClearListener != null) {
					onTextClearListener.onTextClear();
				}
			} else {
				mBtnClear.setVisibility(VISIBLE);
			}
		}
	};

	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			String searchKey = getSearchKey();
			if (!TextUtils.isEmpty(searchKey)) {
				if (onSearchListener != null) {
					onSearchListener.onSearch(searchKey);
				}
			} else {
				// Falls back to a fixed prompt when the hint text is empty.
				String hintStr = mEditText.getHint().toString();
				if (TextUtils.isEmpty(hintStr)) {
					hintStr = "请输入搜索信息";
				}
				Toast.makeText(getContext(), hintStr, Toast.LENGTH_SHORT).show();
			}
			// Returning true consumes the editor action for every action ID.
			return true;
		}
	};

	OnClickListener onClearClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mEditText.setText("");
		}
	};

	OnClickListener onSearchClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (onSearchListener != null) {
				onSearchListener.onSearch(getSearchKey());
			}
		}
	};

	public String getSearchKey() {
		return mEditText.getText().toString();
	}

	private OnTextClearListener onTextClearListener;

	/**
	 * 文本被清除时的监听器
	 * @param onTextClearListener
	 */
	public void setOnTextClearListener(OnTextClearListener onTextClearListener) {
		this.onTextClearListener = onTextClearListener;
	}

	private OnSearchListener onSearchListener;

	/**
	 * 文本被确认查询时的监听器
	 * @param onSearchListener
	 */
	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 5dp at density 1.5 is 7.5
		// + 0.5 = 8.
		return (int) (dpValue * scale + 0.5f);
	}

	public interface OnTextClearListener {
		void onTextClear();
	}

	public interface OnSearchListener {
		void onSearch(String searchKey);
	}
}
