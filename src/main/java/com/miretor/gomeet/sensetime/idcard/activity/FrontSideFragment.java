/*
 * Fills the front-side result layout from CardInfoHolder's card info. It shows the full front
 * image, a face region cropped from it, and the name, sex, nation, birthday, address and number
 * fields.
 */
package com.miretor.gomeet.sensetime.idcard.activity;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miretor.gomeet.sensetime.idcard.CardInfoHolder;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.alladex.gomeet.R;

public class FrontSideFragment extends Fragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.sensetime_fragment_front, container, false);

		final IdCardInfo info = CardInfoHolder.getCardInfo();
		if (info == null) {
			return view;
		}

		final int[] cardImageColors = info.getFrontImage();
		if (cardImageColors != null && cardImageColors.length > 0) {
			// This is the same fixed 1280 × 800 ARGB_8888 decode as the back side, so the array
			// must cover 1,024,000 pixels.
			final Bitmap cardImage = Bitmap.createBitmap(cardImageColors, 1280, 800, Bitmap.Config.ARGB_8888);
			final ImageView imgCard = (ImageView) view.findViewById(R.id.img_card);
			imgCard.setImageBitmap(cardImage);

			// This crops a fixed fraction of the card, not a detected face box. For 1280 × 800 it
			// gives x = 1280/8*5 = 800, y = 800/7 = 114, width 1280/3 = 426 and height 800/5*3 =
			// 480, ending at 1226 × 594 inside the bitmap. Integer division runs left to right, so
			// reordering the terms changes these numbers.
			final Bitmap faceImage = Bitmap.createBitmap(cardImage, cardImage.getWidth() / 8 * 5, cardImage.getHeight() / 7,
					cardImage.getWidth() / 3, cardImage.getHeight() / 5 * 3);
			final ImageView imgFace = (ImageView) view.findViewById(R.id.img_face);
			imgFace.setImageBitmap(faceImage);
		}

		// The text fields are filled whether or not an image was present.
		final TextView txtName = (TextView) view.findViewById(R.id.txt_name);
		txtName.setText(info.getName());

		final TextView txtSex = (TextView) view.findViewById(R.id.txt_sex);
		txtSex.setText(info.getSex());

		final TextView txtNation = (TextView) view.findViewById(R.id.txt_nation);
		txtNation.setText(info.getNation());

		final TextView txtBirthday = (TextView) view.findViewById(R.id.txt_birthday);
		txtBirthday.setText(info.getBirthday());

		final TextView txtAddress = (TextView) view.findViewById(R.id.txt_address);
		txtAddress.setText(info.getAddress());

		final TextView txtNumber = (TextView) view.findViewById(R.id.txt_number);
		txtNumber.setText(info.getNumber());

		return view;
	}

}
