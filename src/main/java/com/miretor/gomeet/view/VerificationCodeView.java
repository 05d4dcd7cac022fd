/*
 * Builds mEtNumber single-digit EditTexts from XML attributes and acts as the text, key and focus
 * listener for all of them. currentEditText steers focus to the first empty box. Typing a digit
 * moves focus forward, focus landing on any other box is redirected, and delete on an empty box
 * clears the last filled box and moves back to it. getInputContent joins the boxes' text in order.
 */
package com.miretor.gomeet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alladex.gomeet.R;

/**
 * 验证码输入框：一排各收一位数字的输入框（个数 icv_et_number）。输入一位后焦点跳到下一格，
 * 在空格上按删除键则清掉前一格并回到那一格；点任何一格，焦点都落在第一个空格上。
 * 各格都填满时通知 InputCompleteListener。
 */
public class VerificationCodeView extends LinearLayout implements TextWatcher,
		View.OnKeyListener, View.OnFocusChangeListener {

	/**
	 * The number of boxes, from icv_et_number, defaulting to 4.
	 */
	private int mEtNumber;
	/**
	 * The width of each box in px, defaulting to 42 dp.
	 */
	private int mEtWidth;
	private Drawable mEtDividerDrawable;
	private int mEtTextColor;
	private float mEtTextSize;
	/** 有焦点 / 没焦点时输入框的背景，0 表示用输入框自己的背景 */
	private int mEtBgFocus;
	private int mEtBgNormal;

	private EditText[] mEditTexts;

	public VerificationCodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = getResources().getDisplayMetrics().density;
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView,
				defStyleAttr, 0);
		mEtNumber = ta.getInteger(R.styleable.VerificationCodeView_icv_et_number, 4);
		mEtWidth = ta.getDimensionPixelSize(R.styleable.VerificationCodeView_icv_et_width,
				(int) (42 * density));
		mEtDividerDrawable = ta.getDrawable(R.styleable.VerificationCodeView_icv_et_divider_drawable);
		mEtTextColor = ta.getColor(R.styleable.VerificationCodeView_icv_et_text_color,
				Color.parseColor("#333333"));
		// Kept in px and applied with COMPLEX_UNIT_PX, so the sp default is converted only once.
		mEtTextSize = ta.getDimension(R.styleable.VerificationCodeView_icv_et_text_size,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
						getResources().getDisplayMetrics()));
		mEtBgFocus = ta.getResourceId(R.styleable.VerificationCodeView_icv_et_bg_focus, 0);
		mEtBgNormal = ta.getResourceId(R.styleable.VerificationCodeView_icv_et_bg_normal, 0);
		ta.recycle();

		if (mEtDividerDrawable == null) {
			// 没给分隔就在各格之间留 10dp 的空
			GradientDrawable gap = new GradientDrawable();
			gap.setColor(Color.TRANSPARENT);
			// In a horizontal layout only the divider's width counts, so a 10 dp wide, 0-height
			// shape acts as a gap.
			gap.setSize((int) (10 * density), 0);
			mEtDividerDrawable = gap;
		}
		initViews();
	}

	private void initViews() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setDividerDrawable(mEtDividerDrawable);
		// Dividers go only between boxes, so n boxes get n-1 gaps.
		setShowDividers(SHOW_DIVIDER_MIDDLE);

		mEditTexts = new EditText[mEtNumber];
		for (int i = 0; i < mEtNumber; i++) {
			EditText editText = new EditText(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mEtWidth,
					LayoutParams.WRAP_CONTENT);
			editText.setLayoutParams(lp);
			editText.setGravity(Gravity.CENTER);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			// The length filter keeps each box to one character, so a key typed into a full box is
			// dropped.
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(1) });
			editText.setTextColor(mEtTextColor);
			editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEtTextSize);
			editText.setCursorVisible(false);
			if (mEtBgNormal != 0) {
				editText.setBackgroundResource(mEtBgNormal);
			}
			// One listener serves every box. afterTextChanged cannot tell which box changed, which
			// is why it works through currentEditText.
			editText.addTextChangedListener(this);
			editText.setOnKeyListener(this);
			editText.setOnFocusChangeListener(this);
			mEditTexts[i] = editText;
			addView(editText);
		}
	}

	/** 第一个空格，都填满时是最后一格 */
	private EditText currentEditText() {
		// For example, boxes holding "1", "", "3", "" give the second box.
		for (EditText editText : mEditTexts) {
			if (editText.getText().length() == 0) {
				return editText;
			}
		}
		return mEditTexts[mEditTexts.length - 1];
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// When focus lands on a box other than the first empty one, focus moves there. That
			// box's own focus callback then sets its background.
			EditText current = currentEditText();
			if (v != current) {
				current.requestFocus();
				return;
			}
		}
		// A box losing focus goes back to the normal background, if one was given.
		int background = hasFocus ? mEtBgFocus : mEtBgNormal;
		if (background != 0) {
			v.setBackgroundResource(background);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing a box fires this with empty text. Returning here leaves focus where onKey put
		// it.
		if (s.length() == 0) {
			return;
		}
		// After the last digit all boxes are full, so currentEditText returns the last box and
		// focus stays there.
		currentEditText().requestFocus();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * 在空格上按删除键：清掉前一格，焦点回到那一格。
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of delete is handled. Every other key, and the key-up, goes to the box
		// as usual.
		if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		EditText editText = (EditText) v;
		// After the box's own delete empties it, afterTextChanged sees empty text and leaves focus
		// on this box.
		if (editText.getText().length() > 0) {
			// 最后一格有字，照常删
			return false;
		}
		// Scanning from the end finds the last filled box. For example, "1", "2", "", "" with
		// focus on the third box clears the second box and moves focus to it.
		for (int i = mEditTexts.length - 1; i >= 0; i--) {
			if (mEditTexts[i].getText().length() > 0) {
				mEditTexts[i].setText("");
				mEditTexts[i].requestFocus();
				// Returning true consumes the key, so the empty box does not handle it as well.
				return true;
			}
		}
		// With every box empty there is nothing to clear, and the key is left unhandled.
		return false;
	}

	/** 已输入的验证码（各格依次连起来） */
	public String getInputContent() {
		StringBuilder sb = new StringBuilder();
		for (EditText editText : mEditTexts) {
			// Each box's text is trimmed before joining, so whitespace in a box adds nothing to
			// the result.
			sb.append(editText.getText().toString().trim());
		}
		return sb.toString();
	}
}
