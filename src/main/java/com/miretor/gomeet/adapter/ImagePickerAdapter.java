/*
 * Grid adapter for picking up to a set number of images from one directory, built on a picker base
 * class that calls convert for each cell. Selection is kept as full paths (directory, "/", file
 * name) in mSelectedImage. Clicks toggle entries there, and each bind reads it to redraw the
 * selected look. After every click the submit button text shows the selected count against the
 * limit.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.utils.CommonPickerAdapter;
import com.miretor.gomeet.utils.ViewHolderPicker;
import com.alladex.gomeet.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends CommonPickerAdapter<String>{
	private String mDirPath;
	private List<String> mSelectedImage = new ArrayList<String>();
	private Context context;
	private TextView btntv_submit;
	/**本次最多可选择的图片数*/
	private int imageCountNeed = 9;
	/**
	 * imageCountNeed replaces the default of 9; the button reads plain "完成" until the first tap.
	 */
	public ImagePickerAdapter(Context context, List<String> mDatas,
			int itemLayoutId, String dirPath,int imageCountNeed,TextView btntv_submit) {
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.context = context;
		this.imageCountNeed = imageCountNeed;
		this.btntv_submit = btntv_submit;
		btntv_submit.setText("完成");
	}

	@Override
	public void convert(ViewHolderPicker helper, final String item) {
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		// 设置no_selected
		helper.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		// The filter is cleared on every bind since cells are reused; the darkened look is
		// restored at the end of convert only for paths still selected.
		mImageView.setColorFilter(null);
		
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {
				//如果图片已经被选中
				if (mSelectedImage.contains(mDirPath + "/" + item)) {
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.picture_unselected);
					mImageView.setColorFilter(null);
				} else {// 未选择该图片
					// Adding is refused once the list holds imageCountNeed paths; with a limit of
					// 3 and 3 chosen, a fourth tap only shows the toast.
					if (mSelectedImage.size() < imageCountNeed) {
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}else {
						Toast.makeText(context, "此次只能选择"+imageCountNeed+"张图片", Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after every tap, even a refused one; two picks against a limit of 9 read
				// "完成2/9".
				btntv_submit.setText("完成"+mSelectedImage.size()+"/"+imageCountNeed);
			}
		});

		/**
		 * 已经选择过的图片，显示出选择过的效果
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			// A semi-transparent black over the image marks it as selected, matching what the
			// click handler sets.
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

	/**
	 * Returns the live list, not a copy, so later taps change what the caller holds.
	 */
	public List<String> getmSelectedImage() {
		return mSelectedImage;
	}

	/**
	 * Later taps add to and remove from the list passed in here.
	 */
	public void setmSelectedImage(List<String> mSelectedImage) {
		this.mSelectedImage = mSelectedImage;
	}
}
