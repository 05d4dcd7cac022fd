/*
 * Fills the reduced front-side layout used when only name and number were read. It shows the front
 * image, two crops taken at the rectangles the card info reports for the name and number, and the
 * two text values.
 */
package com.miretor.gomeet.sensetime.idcard.activity;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.sensetime.idcard.CardInfoHolder;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.alladex.gomeet.R;

public class FrontSideNameNumberOnlyFragment extends Fragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.sensetime_fragment_front_name_number_only, container, false);

		final IdCardInfo info = CardInfoHolder.getCardInfo();
		if (info == null) {
			return view;
		}

		final int[] cardImageColors = info.getFrontImage();
		if (cardImageColors != null && cardImageColors.length > 0) {
			final Bitmap cardImage = Bitmap.createBitmap(cardImageColors, 1280, 800, Bitmap.Config.ARGB_8888);
			final ImageView imgCard = (ImageView) view.findViewById(R.id.img_card);
			imgCard.setImageBitmap(cardImage);

			// The rectangle is in the 1280 × 800 image's pixel coordinates. Width and height come
			// from right − left and bottom − top, so the rect must be non-empty and lie within the
			// bitmap for the crop to succeed.
			Rect rect = info.getNameRect();
			final Bitmap namePic = Bitmap.createBitmap(cardImage, rect.left, rect.top, rect.right - rect.left,
					rect.bottom - rect.top);
			final ImageView imgName = (ImageView) view.findViewById(R.id.img_name);
			imgName.setImageBitmap(namePic);

			// The same Rect variable is reused for the number region once the name crop is built.
			rect = info.getNumberRect();
			final Bitmap numberPic = Bitmap.createBitmap(cardImage, rect.left, rect.top, rect.right - rect.left,
					rect.bottom - rect.top);
			final ImageView imgNumber = (ImageView) view.findViewById(R.id.img_number);
			imgNumber.setImageBitmap(numberPic);
		}

		final TextView txtName = (TextView) view.findViewById(R.id.txt_name);
		txtName.setText(info.getName());

		final TextView txtNumber = (TextView) view.findViewById(R.id.txt_number);
		txtNumber.setText(info.getNumber());

		return view;

	}

}
