/*
 * Shows a button labelled with the selected item of a ListAdapter, and opens a list to choose from
 * when tapped, either as a dialog or as a dropdown window. The outer view holds the adapter, the
 * selected position and the item listener. The inner popup only shows the list, and sends each tap
 * back through setSelection before calling the listener. The popup kind is fixed at construction,
 * from an explicit mode or from the styled attribute. setSelection throws while no adapter is set.
 */
package com.rennovex.carpp.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rennovex.carpp.R;

public class CustomSpinner extends LinearLayout {

	/**
	 * Means no mode was passed in code, so the constructor reads the mode from the styled
	 * attribute at index 0, with MODE_DROPDOWN as the default.
	 */
	private static final int MODE_THEME = -1;

	/** AlertDialog形式 */
	public static final int MODE_DIALOG = 0;
	/** ドロップダウン形式 */
	public static final int MODE_DROPDOWN = 1;

	/**
	 * Read once at construction from attribute index 1, with black as the default, and applied to
	 * the button in init.
	 */
	private int mTextColor;

	private ListAdapter mAdapter;
	private SpinnerPopup mPopup;
	private Button mSpinnerButton;
	/**
	 * Package-visible so both popup classes can call it after a tap; setSelection never calls it,
	 * so a selection made in code raises no callback.
	 */
	AdapterView.OnItemSelectedListener mOnItemSelectedListener;
	/**
	 * Only meaningful while mAdapter is set; it becomes INVALID_POSITION when an empty adapter is
	 * installed.
	 */
	private int mSelectedItemPosition;

	public CustomSpinner(Context context) {
		this(context, null);
	}

	public CustomSpinner(Context context, int mode) {
		this(context, null, 0, mode);
	}

	public CustomSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, MODE_THEME);
	}

	/**
	 * The other constructors all lead here; the TypedArray is recycled before init because only
	 * the mode and the color are kept from it.
	 */
	@SuppressLint("NewApi")
	public CustomSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSpinner, defStyle, 0);
		int i = mode;
		// An explicit MODE_DIALOG or MODE_DROPDOWN takes precedence over the XML attribute.
		if (mode == MODE_THEME) {
			i = a.getInt(0, MODE_DROPDOWN);
		}

		mTextColor = a.getColor(1, Color.BLACK);
		a.recycle();

		init(context, i);
	}

	private void init(Context context, int mode) {
		mSpinnerButton = new Button(context);
		mSpinnerButton.setBackgroundResource(R.drawable.selector_spinner);
		mSpinnerButton.setEllipsize(TextUtils.TruncateAt.END);
		mSpinnerButton.setMaxLines(1);
		mSpinnerButton.setTextColor(mTextColor);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mSpinnerButton, params);
		mSpinnerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A mode other than MODE_DIALOG or MODE_DROPDOWN leaves mPopup null, so taps on
				// the button do nothing.
				if (mPopup != null) {
					mPopup.show();
				}
			}
		});

		switch (mode) {
		case MODE_DIALOG:
			mPopup = new DialogPopup();
			break;
		case MODE_DROPDOWN:
			mPopup = new DropdownPopup(context);
			break;
		}
	}

	/** spinnerのbutton取得 */
	public Button getSpinnerButton() {
		return mSpinnerButton;
	}

	/** 選択されたitemの順位取得（adapter未設定なら-1） */
	public int getSelectedItemPosition() {
		return (mAdapter == null ? AdapterView.INVALID_POSITION : mSelectedItemPosition);
	}

	/** 選択されたitemの内容取得 */
	public Object getSelectedItem() {
		return (mAdapter == null ? null : mAdapter.getItem(mSelectedItemPosition));
	}

	/** itemの選択 */
	public void setSelection(int position) {
		if (mAdapter == null) {
			throw new UnsupportedOperationException("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		} else {
			mSelectedItemPosition = position;
		}

		// The label is the item's toString(). Both popups send taps through this method, so
		// closing an open popup here is what closes the list after a pick.
		mSpinnerButton.setText(mAdapter.getItem(position).toString());
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

	/** adapterを設定し、先頭の項目を選択 */
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		if (mPopup != null) {
			mPopup.setAdapter(adapter);
		}

		// Every new non-empty adapter resets the selection to its first item.
		if (adapter != null && adapter.isEmpty()) {
			mSelectedItemPosition = AdapterView.INVALID_POSITION;
			mSpinnerButton.setText("");
		} else {
			setSelection(0);
		}
	}

	/** 項目選択リスナー設定 */
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public interface SpinnerPopup {
		void setAdapter(ListAdapter adapter);

		void show();

		boolean isShowing();
		
		void dismiss();
		
		void setPopupListViewStyle(ListView listView);
	}

	/**
	 * Builds a new single-choice AlertDialog on every show and drops the reference on dismiss, so
	 * isShowing returns false once the dialog is dismissed.
	 */
	private class DialogPopup implements SpinnerPopup, DialogInterface.OnClickListener {
		private AlertDialog mPopup;
		private ListAdapter mListAdapter;

		@Override
		public void dismiss() {
			if (mPopup != null) {
				mPopup.dismiss();
				mPopup = null;
			}
		}
		@Override
		public boolean isShowing() {
			return (mPopup != null ? mPopup.isShowing() : false);
		}
		
		@Override
		public void setAdapter(ListAdapter adapter) {
			mListAdapter = adapter;
		}

		@Override
		public void show() {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			// The current selection becomes the checked row, and passing this class as the click
			// handler sends each tap to onClick below.
			mPopup = builder.setSingleChoiceItems(mListAdapter, getSelectedItemPosition(), this).create();
			ListView listView = mPopup.getListView();
			setPopupListViewStyle(listView);
			if (mPopup != null) {
				mPopup.show();
			}
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ListView listView = ((AlertDialog) dialog).getListView();
			// Converts the adapter position to an index among the visible child rows; for example,
			// which 7 with first visible position 5 gives child 2.
			View itemView = (listView != null ? listView.getChildAt(which - listView.getFirstVisiblePosition()) : null);
			// Selecting first also dismisses the dialog through setSelection; the listener then
			// gets the row's id from the adapter.
			setSelection(which);
			if (mOnItemSelectedListener != null) {
				mOnItemSelectedListener.onItemSelected(listView, itemView, which, mListAdapter.getItemId(which));
			}
		}
		
		@Override
		public void setPopupListViewStyle(ListView listView) {
			if (listView != null) {
				listView.setBackgroundResource(R.drawable.bg_spinner_white_shadow);
				listView.setCacheColorHint(Color.TRANSPARENT);
				listView.setDivider(getResources().getDrawable(R.drawable.list_view_divider_line));
				listView.setDividerHeight(1);
			}
		}
	}

	/**
	 * A window as wide as its parent and as tall as its content, shown below the spinner, with its
	 * list taken from the inflated spinner_shared_list layout.
	 */
	private class DropdownPopup extends PopupWindow implements SpinnerPopup {
		private ListView mListView;

		public DropdownPopup(Context context) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.spinner_shared_list, null);
			setContentView(view);

			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setTouchable(true);
			setFocusable(true);
			setOutsideTouchable(true);
			setBackgroundDrawable(new BitmapDrawable());
			setAnimationStyle(R.style.SpinnerAnimation);

			// Wired once in the constructor; setAdapter only swaps the adapter on this same
			// ListView.
			mListView = (ListView) view.findViewById(R.id.spinner_shared_listview);
			setPopupListViewStyle(mListView);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Same order as the dialog: selection and dismissal first, then the listener
					// with the list's own parent, row view, position and id.
					setSelection(position);
					if (mOnItemSelectedListener != null) {
						mOnItemSelectedListener.onItemSelected(parent, view, position, id);
					}
				}
			});
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			if (mListView != null) {
				mListView.setAdapter(adapter);
			}
		}

		@Override
		public void show() {
			// Anchored at the spinner's lower-left corner, with no offset.
			showAsDropDown(CustomSpinner.this, 0, 0);
		}
		
		@Override
		public void setPopupListViewStyle(ListView listView) {
			if (listView != null) {
				listView.setBackgroundResource(R.drawable.bg_spinner_white_shadow);
				listView.setCacheColorHint(Color.TRANSPARENT);
				listView.setDivider(getResources().getDrawable(R.drawable.list_view_divider_line));
				listView.setDividerHeight(1);
			}
		}
	}
}
