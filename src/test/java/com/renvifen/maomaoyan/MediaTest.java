/*
 * Exercises the album picker, image browser, video chooser, recorder with its preview, and player
 * under Robolectric, feeding them real files: JPEGs registered in the media store and 2048-byte
 * dummy videos. Picked images and the recorder's output travel through the statics
 * Bimp.tempSelectBitmap and FFmpegPreviewActivity.VIDEO_PATH, which clearPicked empties around
 * every test. Results between activities are handed back by hand with receiveResult. Player
 * surfaces are created by calling the view's surface callbacks directly, and each video's length
 * comes from ShadowMediaPlayer media info registered for its path.
 */
package com.renvifen.maomaoyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvifen.maomaoyan.model.FileItem;
import com.renvifen.maomaoyan.model.PictureBean;
import com.renvifen.maomaoyan.ui.edit.EditActivity;
import com.renvifen.maomaoyan.ui.edit.img.AmbulmMainActivity;
import com.renvifen.maomaoyan.ui.edit.img.ImageBrowseActivity;
import com.renvifen.maomaoyan.ui.edit.img.utils.Util;
import com.renvifen.maomaoyan.ui.video.ChoseVideoActivity;
import com.renvifen.maomaoyan.ui.video.PlayActivity;
import com.renvifen.maomaoyan.ui.video.VideoActivity;
import com.renvifen.maomaoyan.util.Bimp;
import com.renvifen.maomaoyan.vrecorder.FFmpegPreviewActivity;
import com.renvifen.maomaoyan.vrecorder.MediaRecorderActivity;
import com.yixia.camera.VCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The media screens: album, image browser, video choice, recorder with preview, player. */
public class MediaTest extends AppTest {

	/** Saves a JPEG into the media store as a camera or gallery app would; returns its file. */
	private static String savePhoto(String folder, String name, int width) throws Exception {
		// The insert only creates the media store row, so the path is read back from the DATA
		// column and the parent folders are made before the JPEG is written. The width varies so
		// that tests can tell images apart, while the height is always 30.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The trailing slash marks the folder, so the store files the image under it, such as
		// DCIM/ or Pictures/.
		values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		String path;
		try (Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			path = c.getString(0);
		}
		new File(path).getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return path;
	}

	/**
	 * The 2048 zero bytes are not a playable video: only the path and the size are checked, and
	 * missing parent folders are created first.
	 */
	private static File makeVideo(String dir, String name) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[2048]);
		}
		return file;
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// A row view is built for the position and passed with the position doubling as the id, as
		// a real tap would deliver them.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The picked attachments and the recorder's result are statics: none are left for other tests. */
	@Before
	@After
	public void clearPicked() {
		// Both statics are cleared before and after each test, so a picture or recording can never
		// leak into another test.
		Bimp.tempSelectBitmap.clear();
		FFmpegPreviewActivity.VIDEO_PATH = null;
	}

	@Test
	public void albumPicksImagesUpToTheLimit() throws Exception {
		// Storage is reported as mounted so that the album scans the media store.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// One photo in DCIM and three in Pictures give exactly two folders, and the Pictures row
		// should read 3张.
		savePhoto("DCIM", "a.jpg", 40);
		String b = savePhoto("Pictures", "b.jpg", 40);
		String c = savePhoto("Pictures", "c.jpg", 40);
		savePhoto("Pictures", "d.jpg", 40);
		// Util.num is a global selection limit; it is saved, lowered to 2 and put back in finally.
		int num = Util.num;
		Util.num = 2;
		try {
			AmbulmMainActivity act = Robolectric.buildActivity(AmbulmMainActivity.class).setup().get();
			ListView folders = act.findViewById(R.id.listview);
			waitUntil(() -> folders.getAdapter().getCount() == 2);
			int pictures = -1;
			// The order of the two folders is not fixed, so the Pictures row is found by its
			// title.
			for (int i = 0; i < 2; i++) {
				View row = folders.getAdapter().getView(i, null, folders);
				if ("Pictures".equals(((TextView) row.findViewById(R.id.group_item_title_tv)).getText().toString())) {
					pictures = i;
					assertEquals("3张", ((TextView) row.findViewById(R.id.group_item_count_tv)).getText().toString());
				}
			}
			assertTrue(pictures >= 0);
			clickItem(folders, pictures);
			GridView images = act.findViewById(R.id.gridview);
			assertEquals(3, images.getAdapter().getCount());
			// The third pick goes over the limit of 2: it only shows the limit toast, and the done
			// button keeps the count at 2.
			clickItem(images, 0);
			clickItem(images, 1);
			clickItem(images, 2);
			assertEquals("最多只能选择2张图片", latestToast());
			assertEquals("完成(2)", act.titleRightTv.getText().toString());

			act.titleRightTv.performClick();
			assertTrue(act.isFinishing());
			assertEquals(2, Bimp.tempSelectBitmap.size());
			FileItem first = Bimp.tempSelectBitmap.get(0);
			assertEquals(1, first.getFiletype());
			// Which of the two picked Pictures images comes first is not fixed, so either path is
			// accepted.
			assertTrue(first.getImagePath().equals(b) || first.getImagePath().equals(c));
			// The recorded size must equal the length of the file on disk.
			assertEquals(new File(first.getImagePath()).length(), first.getFilesize());
		} finally {
			Util.num = num;
		}
	}

	@Test
	public void browserShowsThePickedImage() throws Exception {
		// Widths of 40 and 60 pixels make the two pictures tell themselves apart by bitmap width.
		for (int width : new int[] { 40, 60 }) {
			FileItem item = new FileItem();
			item.setImagePath(savePhoto("DCIM", width + ".jpg", width));
			Bimp.tempSelectBitmap.add(item);
		}
		// extra_index 1 selects the second picked image, so the title reads 2/2.
		Intent intent = new Intent().putExtra("extra_images", "1").putExtra("extra_index", 1);
		ImageBrowseActivity act = Robolectric.buildActivity(ImageBrowseActivity.class, intent).setup().get();
		// Idling the main looper lets the pager lay out its pages before they are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", act.titleTv.getText().toString());
		ViewPager pager = act.findViewById(R.id.image_vp);
		assertEquals(1, pager.getCurrentItem());
		int shown = 0;
		// The page on screen is the one whose left edge equals the pager's scroll offset; its
		// bitmap width of 60 identifies the second image.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX())
				shown = ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
		}
		assertEquals(60, shown);
	}

	@Test
	public void videoChosenFromTheFolderIsReturned() throws Exception {
		// The file goes into EditActivity.DIR_VIDEO so that the chooser lists it.
		File video = makeVideo(EditActivity.DIR_VIDEO, "news.mp4");
		Intent start = new Intent().putExtra("intent_data_time_limit", 120000L);
		VideoActivity act = Robolectric.buildActivity(VideoActivity.class, start).setup().get();
		act.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(ChoseVideoActivity.class.getName(), pick.getComponent().getClassName());

		ChoseVideoActivity chose = Robolectric.buildActivity(ChoseVideoActivity.class, pick).setup().get();
		GridView grid = chose.findViewById(R.id.lv_show);
		waitUntil(() -> grid.getAdapter() != null);
		// The scan stops at the test video's path; if the chooser did not list it, getItem would
		// run past the end and fail.
		int position = 0;
		while (!((PictureBean) grid.getAdapter().getItem(position)).getPath().equals(video.getPath()))
			position++;
		clickItem(grid, position);
		assertTrue(chose.isFinishing());
		// Robolectric does not deliver activity results by itself, so the chooser's result is
		// passed back to VideoActivity by hand.
		shadowOf(act).receiveResult(pick, shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());

		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		// The chosen path comes back to the caller in the "data" extra.
		assertEquals(video.getPath(), shadowOf(act).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void recordedVideoTakenInThePreviewIsCopiedToTheCache() throws Exception {
		Intent start = new Intent().putExtra("intent_data_time_limit", 30000L);
		MediaRecorderActivity rec = Robolectric.buildActivity(MediaRecorderActivity.class, start).setup().get();
		// Start, three seconds of recording time, then stop: the recorder opens the preview with
		// the recording's path under VCamera's cache.
		rec.findViewById(R.id.btn_VideoStart).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		rec.findViewById(R.id.btn_VideoStart).performClick();
		Intent preview = shadowOf(rec).getNextStartedActivity();
		assertEquals(FFmpegPreviewActivity.class.getName(), preview.getComponent().getClassName());
		String recorded = preview.getStringExtra("path");
		assertTrue(recorded.startsWith(VCamera.getVideoCachePath()));
		// Robolectric's MediaRecorder writes no data: the file the camera would have written.
		makeVideo(new File(recorded).getParent(), new File(recorded).getName());

		FFmpegPreviewActivity play = Robolectric.buildActivity(FFmpegPreviewActivity.class, preview).setup().get();
		// play_next finishes the preview and sets VIDEO_PATH to a file in the cache with the
		// recording's name; a length of 2048 shows its bytes are all there.
		play.findViewById(R.id.play_next).performClick();
		assertTrue(play.isFinishing());
		String copy = FFmpegPreviewActivity.VIDEO_PATH;
		assertEquals(VCamera.getVideoCachePath() + new File(recorded).getName(), copy);
		assertEquals(2048, new File(copy).length());

		// The preview's result, handed back by hand, makes the recorder finish too.
		shadowOf(rec).receiveResult(preview, shadowOf(play).getResultCode(), shadowOf(play).getResultIntent());
		assertTrue(rec.isFinishing());
	}

	@Test
	public void playerPlaysALocalFileAndShowsItsLength() throws Exception {
		File video = makeVideo(EditActivity.DIR_VIDEO, "play.mp4");
		// The media info gives a 65000 ms length, shown as 01:05, and a 500 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 500));
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer the activity creates is collected, so the test can check the first one
		// after the surface is recreated.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		PlayActivity act = Robolectric.buildActivity(PlayActivity.class,
				new Intent().putExtra("path", video.getPath())).setup().get();
		// The window system creates the surface; the player starts on it.
		SurfaceView surface = act.findViewById(R.id.play);
		SurfaceHolder holder = surface.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		// 3100 ms of idling is 500 ms of preparation plus about 2600 ms of playback, so
		// duration_time shows the length, 01:05, and total_time the elapsed 00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals("01:05", ((TextView) act.findViewById(R.id.duration_time)).getText().toString());
		assertEquals("00:02", ((TextView) act.findViewById(R.id.total_time)).getText().toString());

		// To the background and back: the surface goes and comes again, and the first player is freed.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceDestroyed(holder);
		// Destroying and recreating the surface makes a second player, and the first must have
		// reached END, meaning it was released.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		assertEquals(2, players.size());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void previewFitsTheViewToTheVideoAndFreesThePlayerWhenLeft() throws Exception {
		File video = makeVideo(VCamera.getVideoCachePath(), "preview.mp4");
		// A 5000 ms video with no preparation delay, so one idle is enough to reach playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityController<FFmpegPreviewActivity> preview = Robolectric.buildActivity(FFmpegPreviewActivity.class,
				new Intent().putExtra("path", video.getPath())).setup();
		// The window system makes the texture; the player starts on it.
		TextureView texture = preview.get().findViewById(R.id.preview_video);
		// The listener is called by hand with a 320 by 240 texture, standing in for the window
		// system.
		texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying());

		// The decoder reports a portrait video: the view takes the screen's width, centred in its height.
		MediaPlayer.OnVideoSizeChangedListener sized = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
		sized.onVideoSizeChanged(player, 480, 640);
		DisplayMetrics dm = new DisplayMetrics();
		preview.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The height is scaled as width times 640 divided by 480, then half of the leftover height
		// becomes the top margin: on a 320 by 470 screen that is 320*640/480 = 426 and (470 -
		// 426)/2 = 22.
		assertEquals((dm.heightPixels - dm.widthPixels * 640 / 480) / 2,
				((RelativeLayout.LayoutParams) texture.getLayoutParams()).topMargin);

		// Going back and running the rest of the lifecycle must leave the player in the END state.
		preview.get().onBackPressed();
		preview.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
