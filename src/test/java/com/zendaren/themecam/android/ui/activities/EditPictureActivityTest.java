/*
 * Exercises the picture editor end to end under Robolectric at a fixed landscape size. Each test
 * writes a blank JPEG of a chosen size, opens the editor on it with a frame, a proportion and
 * anchors, and then drives it through synthetic touches, button clicks and dialogs. It checks
 * visibility, entity poses and the default preferences. The helpers share one pattern: click
 * performs a click, drains the main looper and returns the newest dialog, so buttons that open
 * dialogs can be chained.
 */
package com.zendaren.themecam.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.views.MultitouchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorlatix.multitouch.controller.BubbleTextEntity;
import org.lorlatix.multitouch.controller.FrameEntity;
import org.lorlatix.multitouch.controller.MultiTouchEntity;
import org.lorlatix.multitouch.controller.NoBubbleTextEntity;
import org.lorlatix.multitouch.controller.SpeechBubbleEntity;
import org.lorlatix.multitouch.controller.ThinkingBubbleEntity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The expected pixel sizes in these tests equal the dp values, such as a 360 px height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class EditPictureActivityTest {

	/**
	 * Tolerance for positions in pixels; scales and angles use a tighter 0.001.
	 */
	private static final float D = 0.01f;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The same store the editor and its dialogs read and write, so tests can seed keys before
		// opening the editor and check them afterwards.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Writes a blank JPEG of w by h to the cache directory. The size is part of the name, so
	 * pictures of different sizes don't overwrite each other.
	 */
	private static File picture(int w, int h) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + w + "x" + h + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/**
	 * The frame is passed by its index in the frames array, and the anchors as resource integers
	 * read here, so the test uses the same values the editor compares against. The proportion is a
	 * percentage, as the 30 in the wide case shows.
	 */
	private static ActivityController<EditPictureActivity> open(File pic, int frame, int proportion, int anchorX, int anchorY) {
		android.content.res.Resources r = RuntimeEnvironment.getApplication().getResources();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class)
				.putExtra("image_path", pic.getPath())
				.putExtra("frame name", r.getStringArray(R.array.frames)[frame])
				.putExtra("frame proportion", proportion)
				.putExtra("frame anchor x", r.getInteger(anchorX))
				.putExtra("frame anchor y", r.getInteger(anchorY));
		// setup takes the activity through create, start, resume and visible before the caller
		// reads it.
		return Robolectric.buildActivity(EditPictureActivity.class, i).setup();
	}

	private static EditPictureActivity open() throws Exception {
		// The default case: an 800x600 picture, the first frame at 100, centered both ways.
		return open(picture(800, 600), 0, 100, R.integer.center, R.integer.center).get();
	}

	private static void touch(View v, int action, float... xy) {
		// Coordinates come in x,y pairs, one pair for each pointer, and each pointer's id equals
		// its index.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		// The event is dispatched through the view, so the view's own touch handling runs. Callers
		// fold the pointer index into the action for pointer-down and pointer-up.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * A one-finger gesture with a single move. When the start and end are equal, it acts as a tap
	 * at that point.
	 */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		touch(v, MotionEvent.ACTION_MOVE, x1, y1);
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	private static Dialog click(View v) {
		assertTrue(v.performClick());
		ShadowLooper.idleMainLooper();
		// Idling first lets posted work, such as showing a dialog, finish. When the click opens no
		// dialog, this returns whichever dialog was shown last.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Opens the bubble chooser from the given button, picks a kind, checks that the chooser
	 * closed, and returns the last entity, where the new bubble is expected to be.
	 */
	private static BubbleTextEntity addBubble(EditPictureActivity a, int button, int choice) {
		Dialog chooser = click(a.findViewById(button));
		click(chooser.findViewById(choice));
		assertFalse(chooser.isShowing());
		MultitouchView m = a.getMultitouch();
		return (BubbleTextEntity) m.getEntity(m.getEntitiesCount() - 1);
	}

	private static int shownWidth(EditPictureActivity a) {
		// Width of the bitmap actually set on the picture view, which can differ from the file's
		// width.
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_view_picture)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Asserts the same visibility for every id given.
	 */
	private static void shown(EditPictureActivity a, int visibility, int... ids) {
		for (int id : ids)
			assertEquals(visibility, a.findViewById(id).getVisibility());
	}

	/**
	 * The context buttons that a selected text bubble shows and the frame does not.
	 */
	private static final int[] BUBBLE_BUTTONS = { R.id.button_context_edit, R.id.button_context_delete,
			R.id.button_context_color, R.id.button_context_size, R.id.button_context_position };

	private static void assertHint(EditPictureActivity a, int text) {
		// Zero means no hint is expected, and the hint bar must then be gone.
		shown(a, text == 0 ? View.GONE : View.VISIBLE, R.id.hint);
		if (text != 0)
			assertEquals(a.getString(text), ((TextView) a.findViewById(R.id.text_hint)).getText().toString());
	}

	/**
	 * Both scale axes are checked against one value, so any non-uniform scaling fails.
	 */
	private static void assertPose(MultiTouchEntity e, float x, float y, float scale, float angle) {
		assertEquals(x, e.getCenterX(), D);
		assertEquals(y, e.getCenterY(), D);
		assertEquals(scale, e.getScaleX(), 0.001f);
		assertEquals(scale, e.getScaleY(), 0.001f);
		assertEquals(angle, e.getAngle(), 0.001f);
	}

	@Test
	public void opensFittedPictureWithPlacedFrameAndShowsEachHintOnce() throws Exception {
		EditPictureActivity a = open();
		// Maps the picture's own bounds through the view's image matrix to find where it is drawn.
		RectF fitted = new RectF(0, 0, 800, 600);
		((ImageView) a.findViewById(R.id.image_view_picture)).getImageMatrix().mapRect(fitted);
		// The picture is drawn from the view's top-left corner.
		assertEquals(0, fitted.left + fitted.top, D);
		assertEquals(480, fitted.right, D);
		assertEquals(360, fitted.bottom, D);
		MultitouchView m = a.getMultitouch();
		// The activity exposes the same view that it inflated.
		assertSame(m, a.findViewById(R.id.multitouch));
		assertTrue(a.findViewById(R.id.toolbar).isShown());
		// 800x600 fitted into 592x360 by height: 480x360; goal.png 400x300 fills that height: 1.2
		assertEquals(480, m.getWidth());
		assertEquals(360, m.getHeight());
		// Only the frame exists at first, centered in the 480x360 area.
		assertEquals(1, m.getEntitiesCount());
		assertTrue(m.getEntity(0) instanceof FrameEntity);
		assertPose(m.getEntity(0), 240, 180, 1.2f, 0);

		// Hints come one at a time: the general one is shown and marked seen at once, while the
		// frame one stays unmarked until the general one is closed.
		assertHint(a, R.string.hint_general);
		assertTrue(prefs.getBoolean("hint_general", false));
		assertFalse(prefs.getBoolean("hint_frame", false));
		a.findViewById(R.id.close_hint).performClick();
		assertHint(a, R.string.hint_frame);
		assertTrue(prefs.getBoolean("hint_frame", false));
		a.findViewById(R.id.close_hint).performClick();
		assertHint(a, 0);

		// The bubble hint appears with the first bubble only, not with the second.
		addBubble(a, R.id.button_add_bubble, R.id.speech_bubble);
		assertHint(a, R.string.hint_bubble);
		assertTrue(prefs.getBoolean("hint_bubble", false));
		a.findViewById(R.id.close_hint).performClick();
		assertHint(a, 0);
		addBubble(a, R.id.button_add_bubble, R.id.speech_bubble);
		assertHint(a, 0);
		// A freshly opened editor shows no hint, because all three are already marked seen.
		assertHint(open(), 0);
	}

	@Test
	public void fitsTallAndWidePicturesAndAnchorsTheFrame() throws Exception {
		// 600x1200 -> 180x360; goal.png at 360/300 would be 480 wide, so it fits the width: 180/400
		MultitouchView m = open(picture(600, 1200), 0, 100, R.integer.left, R.integer.top).get().getMultitouch();
		assertEquals(180, m.getWidth());
		assertEquals(360, m.getHeight());
		// Anchored left and top: half of 400x300 at scale 0.45 puts the center at 90, 67.5.
		assertPose(m.getEntity(0), 90, 67.5f, 0.45f, 0);
		// 2400x800 decoded at half size -> 592x197; ball.png 200x200 at 197/200 * 30%
		EditPictureActivity a = open(picture(2400, 800), 1, 30, R.integer.right, R.integer.bottom).get();
		assertEquals(1200, shownWidth(a));
		m = a.getMultitouch();
		assertEquals(592, m.getWidth());
		// 197 is 592 * 800 / 2400 rounded down.
		assertEquals(197, m.getHeight());
		// 0.985 is 197 / 200.
		float s = 0.985f * 0.3f;
		// Anchored right and bottom: the ball's half size, 100 times the scale, is taken off the
		// area's far edges.
		assertPose(m.getEntity(0), 592 - 100 * s, 197 - 100 * s, s, 0);
	}

	@Test
	public void undecodablePictureShowsErrorAndFinishesOnOk() throws Exception {
		File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.jpg");
		FileOutputStream out = new FileOutputStream(bad);
		out.write("not a picture".getBytes());
		out.close();
		// Makes the shadow decoder return null for bytes that are not an image, instead of
		// decoding anything.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The checks run after a recreate, on the latest dialog and on the rebuilt activity.
		EditPictureActivity a = open(bad, 0, 100, R.integer.center, R.integer.center).recreate().get();
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(a.getString(R.string.error_null_image_message),
				((TextView) error.findViewById(R.id.label_message)).getText().toString());
		error.findViewById(R.id.ok).performClick();
		assertFalse(error.isShowing());
		// Pressing OK both closes the error and finishes the editor.
		assertTrue(a.isFinishing());
	}

	@Test
	public void dragsPinchesAndCornerResizesSelectsAndRestores() throws Exception {
		EditPictureActivity a = open();
		MultitouchView m = a.getMultitouch();
		MultiTouchEntity frame = m.getEntity(0);
		// The frame starts selected, so its restore button is visible.
		assertSame(frame, m.getLastEntity());
		shown(a, View.VISIBLE, R.id.button_context_restore);

		// A drag that starts at the frame's center moves the frame by the same 30, -20 and leaves
		// its scale unchanged.
		drag(m, 240, 180, 270, 160);
		assertPose(frame, 270, 160, 1.2f, 0);

		// Restore brings back the initial pose, and the entity is fetched again in case it was
		// replaced.
		click(a.findViewById(R.id.button_context_restore));
		frame = m.getEntity(0);
		assertPose(frame, 240, 180, 1.2f, 0);

		// fingers 80 apart along x, then 160 apart along y: x2 and a quarter turn
		touch(m, MotionEvent.ACTION_DOWN, 200, 180);
		// The second finger goes down with pointer index 1 folded into the action. The two points
		// are 80 apart on x, with their midpoint at 240,180.
		touch(m, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 180, 280, 180);
		// The fingers are now 160 apart along y with the same midpoint. The span ratio 160/80
		// doubles the scale to 2.4, and the span angle goes from 0 to atan2(160, 0) = pi/2.
		touch(m, MotionEvent.ACTION_MOVE, 240, 100, 240, 260);
		// Lifting the second finger re-anchors on the remaining one, so the next move drags
		// without a jump.
		touch(m, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 240, 100, 240, 260);
		// The remaining finger goes from 240,100 to 250,100, which shifts the frame 10 to the
		// right, to 250,180.
		touch(m, MotionEvent.ACTION_MOVE, 250, 100);
		touch(m, MotionEvent.ACTION_UP, 250, 100);
		assertPose(frame, 250, 180, 2.4f, (float) Math.PI / 2);

		click(a.findViewById(R.id.button_context_restore));
		frame = m.getEntity(0);
		// corner button at the frame's top-left (0,0): 30 px up grows it by 2*30/300 and turns it
		// with the finger around the centre
		drag(m, 10, 10, 10, -20);
		// Angle swept by the finger around the center 240,180 as it goes from 10,10 to 10,-20.
		float turn = (float) (Math.atan2(-20 - 180, 10 - 240) - Math.atan2(10 - 180, 10 - 240));
		// A scale of 1.2 plus 0.2 gives 1.4, with the center unchanged.
		assertPose(frame, 240, 180, 1.4f, turn);

		BubbleTextEntity bubble = addBubble(a, R.id.button_add_bubble, R.id.speech_bubble);
		// A tap in the lower-left corner keeps the frame selected, so only its restore button
		// shows.
		drag(m, 40, 330, 40, 330);
		assertSame(frame, m.getLastEntity());
		shown(a, View.VISIBLE, R.id.button_context_restore);
		shown(a, View.GONE, BUBBLE_BUTTONS);
		// 296,180 is where a new bubble is placed. Dragging it by -20,10 selects it and shows its
		// five context buttons.
		drag(m, 296, 180, 276, 190);
		assertSame(bubble, m.getLastEntity());
		assertEquals(276, bubble.getCenterX(), D);
		assertEquals(190, bubble.getCenterY(), D);
		shown(a, View.VISIBLE, BUBBLE_BUTTONS);

		// Tapping the free zone clears the selection, ends editing of the bubble and hides every
		// context button.
		a.findViewById(R.id.free_zone).performClick();
		assertNull(m.getLastEntity());
		assertFalse(bubble.isEditable());
		shown(a, View.GONE, BUBBLE_BUTTONS);
		shown(a, View.GONE, R.id.button_context_restore);
	}

	@Test
	public void addsSpeechThinkingAndTextBubblesInStoredColourAndSpike() throws Exception {
		// The stored font color and spike mode are expected on every new bubble, whatever its
		// kind.
		prefs.edit().putInt("font color", 0xFF00FF00).putInt("spike mode", 2).commit();
		EditPictureActivity a = open();
		BubbleTextEntity speech = addBubble(a, R.id.button_add_bubble, R.id.speech_bubble);
		// The overflow menu offers the same add action, and using it closes the menu again.
		a.findViewById(R.id.button_overflow).performClick();
		shown(a, View.VISIBLE, R.id.menu);
		BubbleTextEntity thinking = addBubble(a, R.id.menu_add_bubble, R.id.thinking_bubble);
		shown(a, View.GONE, R.id.menu);
		BubbleTextEntity text = addBubble(a, R.id.menu_add_bubble, R.id.no_bubble);
		assertTrue(speech instanceof SpeechBubbleEntity);
		assertTrue(thinking instanceof ThinkingBubbleEntity);
		assertTrue(text instanceof NoBubbleTextEntity);
		for (BubbleTextEntity b : new BubbleTextEntity[] { speech, thinking, text }) {
			assertEquals("Hello", b.getText());
			assertEquals(0xFF00FF00, b.getFontColor());
			assertEquals(2, b.getSpike());
			// New bubbles start at 296,180, whatever their kind.
			assertEquals(296, b.getCenterX(), D);
			assertEquals(180, b.getCenterY(), D);
			assertTrue(b.getHeight() >= 72 - D);
		}
		// The newest bubble becomes the selection.
		assertSame(text, a.getMultitouch().getLastEntity());
	}

	@Test
	public void editsTextPickingFromLastUsedThenArrows() throws Exception {
		// The middle entry holds only a space, which the list is expected to leave out.
		prefs.edit().putString("last_used_text_0", "Goal!").putString("last_used_text_1", " ")
				.putString("last_used_text_2", "Wow").commit();
		EditPictureActivity a = open();
		BubbleTextEntity bubble = addBubble(a, R.id.button_add_bubble, R.id.speech_bubble);
		Dialog edit = click(a.findViewById(R.id.button_context_edit));
		EditText input = (EditText) edit.findViewById(R.id.input);
		assertEquals("Hello", input.getText().toString());
		Dialog select = click(edit.findViewById(R.id.predefied_texts));
		ListView list = (ListView) select.findViewById(R.id.list_texts);
		String[] arrows = a.getResources().getStringArray(R.array.arrows);
		// The blank stored text is left out: two stored texts come first, then every arrow.
		assertEquals(2 + arrows.length, list.getAdapter().getCount());
		assertEquals("Goal!", list.getAdapter().getItem(0));
		assertEquals("Wow", list.getAdapter().getItem(1));
		assertEquals(arrows[0], list.getAdapter().getItem(2));
		// Picking position 2, the first arrow, fills the input and closes the list. The bubble's
		// text changes only when OK is pressed.
		list.performItemClick(null, 2, 2);
		assertFalse(select.isShowing());
		assertEquals(arrows[0], input.getText().toString());
		edit.findViewById(R.id.ok).performClick();
		assertFalse(edit.isShowing());
		assertEquals(arrows[0], bubble.getText());
	}

	@Test
	public void deletesAndSetsColourFontSizeAndSpike() throws Exception {
		EditPictureActivity a = open();
		MultitouchView m = a.getMultitouch();
		BubbleTextEntity bubble = addBubble(a, R.id.button_add_bubble, R.id.speech_bubble);

		Dialog picker = click(a.findViewById(R.id.button_context_color));
		View hue = picker.findViewById(R.id.color_picker_viewHue);
		View satBri = picker.findViewById(R.id.color_picker_viewSatBri);
		// One sixth of the way down the hue strip gives hue 360 - 60 = 300.
		touch(hue, MotionEvent.ACTION_DOWN, 5, hue.getHeight() / 6f);
		// An up event at the square's top-right corner sets saturation and brightness to 1, since
		// the listener accepts up as well as down and move.
		touch(satBri, MotionEvent.ACTION_UP, satBri.getWidth(), 0);
		picker.findViewById(R.id.ok).performClick();
		assertFalse(picker.isShowing());
		// HSV 300, 1, 1 is expected both in the saved preference and on the bubble.
		assertEquals(0xFFFF00FF, prefs.getInt("font color", 0));
		assertEquals(0xFFFF00FF, bubble.getFontColor());

		Dialog size = click(a.findViewById(R.id.button_context_size));
		RadioGroup sizes = (RadioGroup) size.findViewById(R.id.radio_group);
		// A new bubble starts with the first size option checked.
		assertEquals(sizes.getChildAt(0).getId(), sizes.getCheckedRadioButtonId());
		// Each radio button carries its size type as a tag, and picking one closes the dialog.
		sizes.findViewWithTag("2").performClick();
		assertFalse(size.isShowing());
		assertEquals(2, bubble.getFontSizeType());
		// Four times the integer part of 4% of the 360 px height: 0.04 * 360 = 14.4, so 14 * 4 =
		// 56.
		assertEquals((int) (0.04f * 360) * 4, bubble.getFontSize());

		Dialog spike = click(a.findViewById(R.id.button_context_position));
		RadioGroup spikes = (RadioGroup) spike.findViewById(R.id.radio_group);
		// The spike position starts at bottom right, and choosing top right stores 3 both on the
		// bubble and as the saved spike mode.
		assertEquals(R.id.bottom_right, spikes.getCheckedRadioButtonId());
		spike.findViewById(R.id.top_right).performClick();
		assertFalse(spike.isShowing());
		assertEquals(3, bubble.getSpike());
		assertEquals(3, prefs.getInt("spike mode", 0));

		// Deleting leaves only the frame, clears the selection and hides the delete button.
		click(a.findViewById(R.id.button_context_delete));
		assertEquals(1, m.getEntitiesCount());
		assertNull(m.getLastEntity());
		shown(a, View.GONE, R.id.button_context_delete);
	}

	@Test
	public void settingsSwitchScaleButtonOnAllEntitiesAndHints() throws Exception {
		EditPictureActivity a = open();
		MultitouchView m = a.getMultitouch();
		addBubble(a, R.id.button_add_bubble, R.id.speech_bubble);
		Dialog settings = click(a.findViewById(R.id.button_settings));
		CheckBox overlay = (CheckBox) settings.findViewById(R.id.overlay);
		CheckBox hints = (CheckBox) settings.findViewById(R.id.hints);
		// Both options start checked: the resize overlay is on and hints are showing.
		assertTrue(overlay.isChecked());
		assertTrue(hints.isChecked());
		// Turning the overlay off saves the choice and removes the resize button from the existing
		// entities. Bubbles added later also start without it.
		overlay.performClick();
		assertFalse(prefs.getBoolean("scale button", true));
		assertFalse(m.getEntity(0).isButtonResizeable());
		assertFalse(m.getEntity(1).isButtonResizeable());
		// Unchecking hints marks all three as seen, and checking hints again later resets all
		// three to unseen.
		hints.performClick();
		assertTrue(prefs.getBoolean("hint_general", false));
		assertTrue(prefs.getBoolean("hint_frame", false));
		assertTrue(prefs.getBoolean("hint_bubble", false));
		settings.findViewById(R.id.close).performClick();
		assertFalse(settings.isShowing());
		assertFalse(addBubble(a, R.id.button_add_bubble, R.id.speech_bubble).isButtonResizeable());

		a.findViewById(R.id.button_overflow).performClick();
		// Settings opened from the overflow menu close the menu and reflect the saved choices.
		settings = click(a.findViewById(R.id.menu_settings));
		shown(a, View.GONE, R.id.menu);
		assertFalse(((CheckBox) settings.findViewById(R.id.overlay)).isChecked());
		hints = (CheckBox) settings.findViewById(R.id.hints);
		assertFalse(hints.isChecked());
		hints.performClick();
		assertFalse(prefs.getBoolean("hint_general", true));
		assertFalse(prefs.getBoolean("hint_frame", true));
		assertFalse(prefs.getBoolean("hint_bubble", true));
	}

	@Test
	public void actionButtonsMoveIntoTheMenuWhenContextButtonsNeedRoom() throws Exception {
		EditPictureActivity a = open();
		int[] buttons = { R.id.button_add_bubble, R.id.button_save, R.id.button_share, R.id.button_settings };
		int[] items = { R.id.menu_add_bubble, R.id.menu_save, R.id.menu_share, R.id.menu_settings };
		// 360 px hold 7 buttons of 48: frame (1 context button) + 4 actions + overflow fit
		shown(a, View.VISIBLE, buttons);
		shown(a, View.GONE, items);
		// a speech bubble's 5 context buttons make 10: the first 3 actions move to the menu
		addBubble(a, R.id.button_add_bubble, R.id.speech_bubble);
		// The first three actions move to the menu in order, and the last one stays in the bar.
		for (int i = 0; i < 4; i++) {
			shown(a, i < 3 ? View.GONE : View.VISIBLE, buttons[i]);
			shown(a, i < 3 ? View.VISIBLE : View.GONE, items[i]);
		}
		// The overflow button toggles the menu.
		a.findViewById(R.id.button_overflow).performClick();
		shown(a, View.VISIBLE, R.id.menu);
		a.findViewById(R.id.button_overflow).performClick();
		shown(a, View.GONE, R.id.menu);
		// Clearing the selection removes the context buttons, so every action returns to the bar.
		a.findViewById(R.id.free_zone).performClick();
		shown(a, View.VISIBLE, buttons);
		shown(a, View.GONE, items);
		// 200 px hold 4 buttons: with the frame's 1 context button, 2 actions move
		RuntimeEnvironment.setQualifiers("w640dp-h200dp-land");
		a = open();
		for (int i = 0; i < 4; i++) {
			shown(a, i < 2 ? View.GONE : View.VISIBLE, buttons[i]);
			shown(a, i < 2 ? View.VISIBLE : View.GONE, items[i]);
		}
	}

	@Test
	public void recreationKeepsFramePoseBubblesAndSelection() throws Exception {
		prefs.edit().putInt("font color", 0xFF112233).commit();
		ActivityController<EditPictureActivity> c = open(picture(800, 600), 0, 100, R.integer.center, R.integer.center);
		EditPictureActivity a = c.get();
		MultitouchView m = a.getMultitouch();
		// Moves the frame 10 to the right and 10 up before the recreation.
		drag(m, 240, 180, 250, 170);
		BubbleTextEntity speech = addBubble(a, R.id.button_add_bubble, R.id.speech_bubble);
		Dialog spike = click(a.findViewById(R.id.button_context_position));
		// The speech bubble gets a top-left spike and size type 1, then is dragged to 200,100.
		spike.findViewById(R.id.top_left).performClick();
		Dialog size = click(a.findViewById(R.id.button_context_size));
		((RadioGroup) size.findViewById(R.id.radio_group)).findViewWithTag("1").performClick();
		drag(m, 296, 180, 200, 100);
		// A thinking bubble is added and its text changed; the tap at 200,100 afterwards reselects
		// the speech bubble.
		addBubble(a, R.id.button_add_bubble, R.id.thinking_bubble);
		Dialog edit = click(a.findViewById(R.id.button_context_edit));
		((EditText) edit.findViewById(R.id.input)).setText("Hi there");
		edit.findViewById(R.id.ok).performClick();
		drag(m, 200, 100, 200, 100);
		assertSame(speech, m.getLastEntity());
		MultiTouchEntity frame = m.getEntity(0);
		// The bubbles are read after that tap, so the expected order is the order at this point.
		BubbleTextEntity[] before = { (BubbleTextEntity) m.getEntity(1), (BubbleTextEntity) m.getEntity(2) };

		// recreate destroys and rebuilds the activity, so everything checked below must come back
		// through the rebuilt instance.
		c.recreate();
		EditPictureActivity b = c.get();
		assertNotSame(a, b);
		MultitouchView n = b.getMultitouch();
		assertEquals(3, n.getEntitiesCount());
		// Only scaleX is passed, because assertPose checks both axes against it.
		assertPose(n.getEntity(0), frame.getCenterX(), frame.getCenterY(), frame.getScaleX(), frame.getAngle());
		for (int i = 0; i < 2; i++) {
			BubbleTextEntity o = before[i], r = (BubbleTextEntity) n.getEntity(i + 1);
			assertEquals(o.getClass(), r.getClass());
			assertEquals(o.getText(), r.getText());
			assertEquals(o.getFontColor(), r.getFontColor());
			assertEquals(o.getFontSize(), r.getFontSize());
			assertEquals(o.getSpike(), r.getSpike());
			assertPose(r, o.getCenterX(), o.getCenterY(), o.getScaleX(), o.getAngle());
		}
		// The last entity is the selected one and is still editable, while the other bubble is
		// not.
		assertSame(n.getEntity(2), n.getLastEntity());
		assertTrue(n.getEntity(2).isEditable());
		assertFalse(n.getEntity(1).isEditable());
		// The restored selection brings back the bubble's context buttons.
		shown(b, View.VISIBLE, R.id.button_context_position);
	}
}
