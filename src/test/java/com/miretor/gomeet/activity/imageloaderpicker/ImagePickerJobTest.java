/*
 * Drives the album route for adding photos to a notice under Robolectric. setUp grants storage
 * read permission, registers an in-memory image provider and writes five small images into two
 * DCIM folders, each with a row giving its path, MIME type and modification time. The test clicks
 * the notice's photo button and picks the album entry from the popup. It then starts the picker
 * with the very intent the notice sent, picks two grid cells and submits. Finally it feeds the
 * picker's result back into the notice and checks the notice's photo grid.
 */
package com.miretor.gomeet.activity.imageloaderpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alladex.gomeet.R;
import com.miretor.gomeet.AppRun;
import com.miretor.gomeet.activity.notice.AddNoticeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A notice gets photos from the album: the picker lists the phone's images and hands back the picked. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerJobTest {

	/**
	 * The DCIM Camera folder, kept so the test can build the absolute paths it expects the picker
	 * to return.
	 */
	private File camera;

	@Before
	public void setUp() throws IOException {
		// Granted before any screen starts, because the picker's listing comes from the external
		// image store.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Registering under MediaStore.AUTHORITY sends resolver calls on
		// Media.EXTERNAL_CONTENT_URI to MediaStoreImages, so this must come before the first
		// photo() call, whose insert goes through the resolver.
		Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		camera = new File(dcim, "Camera");
		// Camera holds three images dated 100, 300 and 200, and Screenshots holds two with newer
		// dates, 400 and 500, so opening Camera shows the picker chose by image count, not by
		// recency.
		photo(camera, "IMG_1.jpg", "image/jpeg", 100);
		photo(camera, "IMG_2.jpg", "image/jpeg", 300);
		photo(camera, "IMG_3.png", "image/png", 200);
		photo(new File(dcim, "Screenshots"), "S_1.png", "image/png", 400);
		photo(new File(dcim, "Screenshots"), "S_2.gif", "image/gif", 500);
	}

	@Test
	public void picksFromTheFullestAlbumReachTheNotice() {
		AddNoticeActivity notice = Robolectric.buildActivity(AddNoticeActivity.class,
				new Intent().putExtra("isWorker", "0")).setup().get();
		notice.findViewById(R.id.iv_photo).performClick();
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "相册选取");
		ShadowActivity.IntentForResult album = shadowOf(notice).getNextStartedActivityForResult();
		// The notice asks the picker for at most 9 images through the "imagecount" extra.
		assertEquals(9, album.intent.getIntExtra("imagecount", 0));

		// The picker gets the same intent the notice started, so it sees the same extras.
		ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, album.intent).setup().get();
		AppRun.run(1000);
		assertTrue(AppRun.texts(picker).contains("Camera(3张)"));
		GridView grid = (GridView) picker.findViewById(R.id.gv_image_picker);
		// Only the Camera folder's three images fill the grid.
		assertEquals(3, grid.getAdapter().getCount());
		// Sorted newest first, the cells are IMG_2 (300), IMG_3 (200) and IMG_1 (100), so cells 0
		// and 2 select IMG_2 and then IMG_1.
		grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		grid.getChildAt(2).findViewById(R.id.id_item_image).performClick();
		TextView done = (TextView) picker.findViewById(R.id.tv_submit);
		// The submit label counts picks against the limit: 2 picked of 9.
		assertEquals("完成2/9", done.getText().toString());
		done.performClick();

		assertTrue(picker.isFinishing());
		ShadowActivity result = shadowOf(picker);
		List<String> picked = result.getResultIntent().getStringArrayListExtra("imageUrlStrArray");
		// Paths come back in pick order, not in file-name order.
		assertEquals(Arrays.asList(camera + "/IMG_2.jpg", camera + "/IMG_1.jpg"), picked);
		// The result is handed to the notice together with its original request intent, as a
		// finished picker would return it.
		shadowOf(notice).receiveResult(album.intent, result.getResultCode(), result.getResultIntent());
		assertEquals(View.VISIBLE, notice.findViewById(R.id.lin_gridviewimage).getVisibility());
		// The notice grid shows three cells for the two picked photos.
		assertEquals(3, ((GridView) notice.findViewById(R.id.gv_gridview)).getAdapter().getCount());
	}

	/** A picture saved in the folder and entered in the media store, as the camera app does. */
	private static void photo(File folder, String name, String type, long modified) throws IOException {
		// mkdirs returns false when the folder already exists, which is harmless here because the
		// second Screenshots photo reuses the folder made for the first.
		folder.mkdirs();
		File file = new File(folder, name);
		OutputStream out = new FileOutputStream(file);
		try {
			// Every file holds an 8x8 PNG, whatever its name says; the stored MIME type comes only
			// from the type argument.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// Closed in finally so the stream is released even when compress throws.
			out.close();
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		row.put(MediaStore.Images.Media.MIME_TYPE, type);
		row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
	}

	/**
	 * Finds the clickable view by its visible label.
	 */
	private static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one match is required, so a missing or repeated label fails here with the text
		// as the message, before anything is clicked.
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
	}

	/** The phone's media store of images, as far as the picker reads it: path, type, date. */
	public static class MediaStoreImages extends ContentProvider {

		/**
		 * In-memory database, created once per provider, so its rows last only as long as that
		 * provider instance.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The column names match MediaStore's DATA, MIME_TYPE and DATE_MODIFIED constants, and
			// _id is filled in by SQLite on each insert.
			db.execSQL("create table images (_id integer primary key, _data text, mime_type text,"
					+ " date_modified integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			// The uri is ignored, and the projection, selection and sort order pass straight
			// through, so the picker's own filter and sort order apply to the rows.
			return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// db.insert returns the new row id, or -1 on failure, and that number is appended to
			// the uri either way.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
