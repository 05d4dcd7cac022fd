/*
 * Fills the back-side result layout from the card info in CardInfoHolder. It rebuilds the back
 * image from raw pixel colors into an ImageView and shows the authority and time-limit text.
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

public class BackSideFragment extends Fragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.sensetime_fragment_back, container, false);

		final IdCardInfo info = CardInfoHolder.getCardInfo();
		// With no stored info, the inflated layout is returned with its default contents, so the
		// screen still renders.
		if (info == null) {
			return view;
		}

		final int[] cardImageColors = info.getBackImage();
		if (cardImageColors != null && cardImageColors.length > 0) {
			// The color array must hold at least 1280 × 800 = 1,024,000 pixels. A null or empty
			// array skips the image and leaves only the text fields.
			final Bitmap cardImage = Bitmap.createBitmap(cardImageColors, 1280, 800, Bitmap.Config.ARGB_8888);
			final ImageView imgCard = (ImageView) view.findViewById(R.id.img_card);
			imgCard.setImageBitmap(cardImage);
		}

		final TextView txtAuthority = (TextView) view.findViewById(R.id.txt_authority);
		txtAuthority.setText(info.getAuthority());

		final TextView txtTimeLimit = (TextView) view.findViewById(R.id.txt_timeLimit);
		txtTimeLimit.setText(info.getTimeLimit());

		return view;
	}

}
