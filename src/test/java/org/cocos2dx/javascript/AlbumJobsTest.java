/*
 * Drives AlbumManager's choose and photo jobs through a launched AppActivity under Robolectric.
 * Each test grants or withholds permissions, runs the gallery or editor that AppActivity started
 * for a result, and feeds that result back with receiveResult. It then waits for the script the
 * job sends to JavaScript. MediaStoreProvider answers the media store query with three PNG files:
 * a (300x300), b (200x100) and c (100x200), listed in that order.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.matching.bubble.pop.bubble.shooter.R;

import java.io.File;

import elleMex.album.AlbumManager;
import me.selnotec.imaging.IMGEditActivity;
import me.selnotec.imaging.IMGExtras;
import me.selnotec.imaging.IMGGalleryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {

	/**
	 * The prefix of the script each job ends with; the assertions compare the whole script, with
	 * the JSON array of paths after this prefix.
	 */
	private static final String DONE = "JKManager && JKManager.onChooseImgsDone && JKManager.onChooseImgsDone(";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
	private AppActivity activity;
	private String a, b, c;

	@Before
	public void setUp() throws Exception {
		// The provider's onCreate clears its lists, so it must be registered before the images are
		// added. It ignores sort order, so the gallery lists a, b, c at positions 0, 1 and 2.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		a = TestSupport.png(folder.newFile("a.png"), 300, 300);
		b = TestSupport.png(folder.newFile("b.png"), 200, 100);
		c = TestSupport.png(folder.newFile("c.png"), 100, 200);
		MediaStoreProvider.images.add(a);
		MediaStoreProvider.images.add(b);
		MediaStoreProvider.images.add(c);
		activity = TestSupport.launch();
	}

	private void grant(String... permissions) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	/**
	 * Pops the next activity started for a result and checks which screen it was.
	 */
	private IntentForResult started(Class<? extends Activity> screen) {
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	/** Runs the gallery that AppActivity started, ticks the given images and confirms. */
	private void pick(IntentForResult gallery, int... positions) {
		assertEquals(AlbumManager.ACTION_SELECT_IMAGE, gallery.requestCode);
		Activity screen = Robolectric.buildActivity(IMGGalleryActivity.class, gallery.intent).setup().get();
		RecyclerView grid = screen.findViewById(R.id.image_grid);
		for (int position : positions) {
			// The main looper is idled before each tap, so posted work on the grid has run before
			// its holders are looked up.
			shadowOf(Looper.getMainLooper()).idle();
			grid.findViewHolderForAdapterPosition(position).itemView.performClick();
		}
		screen.findViewById(R.id.image_done).performClick();
		// The gallery's result code and Intent reach AppActivity.onActivityResult under the
		// gallery's request, and AppActivity forwards them to every SDK class.
		shadowOf(activity).receiveResult(gallery.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Runs the editor that AppActivity started, confirms, and returns the path it saved to. */
	private String edit(float ratio) {
		IntentForResult editor = started(IMGEditActivity.class);
		assertEquals(AlbumManager.ACTION_EDIT_IMAGE, editor.requestCode);
		// The default of -1 makes a missing ratio fail this check instead of matching a real
		// value.
		assertEquals(ratio, editor.intent.getFloatExtra(IMGExtras.EXTRA_CLIP_RATIO, -1), 0);
		Activity screen = Robolectric.buildActivity(IMGEditActivity.class, editor.intent).setup().get();
		screen.findViewById(R.id.image_done).performClick();
		shadowOf(activity).receiveResult(editor.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// The editor wrote its PNG to this path, and the job's script reports the same path.
		return editor.intent.getStringExtra("IMAGE_SAVE_PATH");
	}

	@Test
	public void chooseSeveralImagesGivesTheirPaths() throws Exception {
		grant(storage);
		// Both arguments are strings: the max count, then the clip ratio. With a count above 1,
		// the paths come back without an edit.
		AlbumManager.chooseImgs("3", "1");
		// Ticks positions 0 and 2, that is a and c, and the paths come back in tick order.
		pick(started(IMGGalleryActivity.class), 0, 2);

		assertEquals(DONE + "[\"" + a + "\",\"" + c + "\"])", TestSupport.awaitScript(DONE));
	}

	@Test
	public void chooseOneImageClipsItAtTheRatio() throws Exception {
		grant(storage);
		AlbumManager.chooseImgs("1", "2");
		// With a max count of 1 the second tick is refused.
		pick(started(IMGGalleryActivity.class), 0, 1);
		// With one image, the job moves on to the editor at the given ratio; a is 300x300, so
		// ratio 2 gives a 300x150 clip.
		String saved = edit(2);

		assertEquals(DONE + "[\"" + saved + "\"])", TestSupport.awaitScript(DONE));
		Bitmap clip = BitmapFactory.decodeFile(saved);
		assertEquals(300, clip.getWidth());
		assertEquals(150, clip.getHeight());
		assertEquals(0xffff0000, clip.getPixel(0, 0));
	}

	@Test
	public void takePhotoEditsWhatTheCameraWrote() throws Exception {
		grant(Manifest.permission.CAMERA);
		AlbumManager.takePhoto("1");

		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(AlbumManager.ACTION_TAKE_PHOTO, camera.requestCode);
		// No camera runs. The test itself writes the file at the Uri the job passed as
		// EXTRA_OUTPUT, which must not exist beforehand.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertFalse(photo.exists());
		// At ratio 1, this 400x200 photo is clipped to 200x200, hence the width of 200.
		TestSupport.png(photo, 400, 200);
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		String saved = edit(1);

		assertEquals(DONE + "[\"" + saved + "\"])", TestSupport.awaitScript(DONE));
		assertEquals(200, BitmapFactory.decodeFile(saved).getWidth());
	}

	@Test
	public void withoutPermissionTheJobWaitsForTheGrant() {
		// A max count of 0 asks for no permission at all.
		AlbumManager.chooseImgs("0", "1");
		assertNull(shadowOf(activity).getLastRequestedPermission());

		AlbumManager.chooseImgs("1", "1");
		// Without the grant, the job requests storage under ACTION_EDIT_IMAGE's code. A denial
		// starts nothing, and the gallery starts once a grant arrives.
		assertEquals(AlbumManager.ACTION_EDIT_IMAGE, shadowOf(activity).getLastRequestedPermission().requestCode);
		shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
		activity.onRequestPermissionsResult(AlbumManager.ACTION_EDIT_IMAGE, storage, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.onRequestPermissionsResult(AlbumManager.ACTION_EDIT_IMAGE, storage, new int[]{PackageManager.PERMISSION_GRANTED});
		started(IMGGalleryActivity.class);

		AlbumManager.takePhoto("1");
		// The photo job asks for the camera and both storage permissions in one request.
		assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// The result passed back names only the storage permission as granted, and the capture
		// Intent still follows.
		activity.onRequestPermissionsResult(AlbumManager.ACTION_TAKE_PHOTO, storage, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void galleryStopsAtTheMaxCountAndUntickingFreesASlot() throws Exception {
		grant(storage);
		AlbumManager.chooseImgs("2", "1");
		// Traces as: a ticked, b ticked (cap of 2 reached), c refused, a unticked, c ticked. That
		// leaves b then c.
		pick(started(IMGGalleryActivity.class), 0, 1, 2, 0, 2);

		assertEquals(DONE + "[\"" + b + "\",\"" + c + "\"])", TestSupport.awaitScript(DONE));
	}
}
