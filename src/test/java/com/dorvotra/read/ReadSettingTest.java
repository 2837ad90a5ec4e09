/*
 * Drives the reader under Robolectric. Each test opens book 1001 with ReadSteps and taps the page
 * centre to raise ReadSettingPopUp. From that menu it reaches ReadDisplaySettingPopup or the
 * more-settings screen. The popups are reached only through their static instance fields, so each
 * click that opens one is followed by AppLaunch.Idle before the instance is read. The first test
 * changes settings, drops the in-memory setting object and reopens the book, so its later asserts
 * check what survives without that object.
 */
package com.dorvotra.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.dorvotra.AppLaunch;
import com.dorvotra.entity.BookMark;
import com.dorvotra.popup.ReadDisplaySettingPopup;
import com.dorvotra.popup.ReadSettingPopUp;
import com.melroro.R;

/** The reader's menu, display settings and more settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadSettingTest {

	@Before
	public void Setup() {
		ReadSteps.Server();
	}

	/** A larger font set from the menu lays the page out anew; it, the brightness and the 系统 tick are kept after the reader is reopened. */
	@Test
	public void FontSizeAndBrightnessKeptAfterReopening() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		// Font size before any change. The asserts expect two taps of the bigger-font button to
		// add 4 in all, 2 per tap; for example, 18 becomes 22.
		int before = ReadSteps.App().getReadsetting().getDisplayFontSize(rc.get());
		// Characters per line at the old size. A bigger font must fit fewer, which shows the page
		// was laid out again and not just relabelled.
		int lineWords = ReadSteps.App().getReadsetting().getLineWordCount();

		ReadSteps.TapCentre(ReadSteps.Page(rc));
		assertNotNull(ReadSettingPopUp.instance);
		ReadSettingPopUp.instance.getContentView().findViewById(R.id.setting_setting).performClick();
		// Lets the display popup open before its static instance is checked.
		AppLaunch.Idle(200);
		assertNotNull(ReadDisplaySettingPopup.instance);
		ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.settingfontsize_big).performClick();
		ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.settingfontsize_big).performClick();
		AppLaunch.Idle(500);
		TextView size = ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.settingfontsize_text);
		// The popup's label shows the new size as plain digits, before + 4.
		assertEquals(String.valueOf(before + 4), size.getText().toString());
		assertTrue(ReadSteps.App().getReadsetting().getLineWordCount() < lineWords);
		((SeekBar) ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.brightBar)).setProgress(25);
		AppLaunch.Idle(200);
		// Bar progress 25 is expected to set the window brightness to 25 / 100 = 0.25.
		assertEquals(0.25f, rc.get().getWindow().getAttributes().screenBrightness, 0.001f);
		// Ticks the 系统 box after the manual brightness was set. The reopened reader must keep both
		// the bar at 25 and this tick.
		ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.systembrightness).performClick();
		ReadDisplaySettingPopup.HidePopup();
		ReadSteps.Close(rc);

		// as after a restart: nothing of the settings left in memory
		ReadSteps.App().setReadsetting(null);
		// The settings object was set to null, so the font size of before + 4 must be rebuilt on
		// this opening rather than kept from the first one.
		rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		assertEquals(before + 4, (int) ReadSteps.App().getReadsetting().getDisplayFontSize(rc.get()));
		ReadSteps.TapCentre(ReadSteps.Page(rc));
		ReadSettingPopUp.instance.getContentView().findViewById(R.id.setting_setting).performClick();
		AppLaunch.Idle(200);
		assertEquals(25, ((SeekBar) ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.brightBar)).getProgress());
		assertTrue(((CheckBox) ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.systembrightness)).isChecked());
	}

	/** The menu's bookmark button stores a bookmark at the chapter being read. */
	@Test
	public void BookmarkAddedFromMenu() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		ReadSteps.TapCentre(ReadSteps.Page(rc));
		assertNotNull(ReadSettingPopUp.instance);
		// Exactly one mark must exist afterwards for book 1001, at chapter 100101.
		ReadSettingPopUp.instance.getContentView().findViewById(R.id.rl_bookmark).performClick();
		AppLaunch.Idle(1000);
		assertEquals("添加书签成功。", ShadowToast.getTextOfLatestToast());
		List<BookMark> marks = BookMark.GetBookMarksByBookID(rc.get(), "1001");
		assertEquals(1, marks.size());
		assertEquals("100101", marks.get(0).getChapterID());
	}

	/** Volume-key paging switched off in the more settings no longer turns pages. */
	@Test
	public void VolumePagingSwitchedOff() {
		ReadSteps.GuideSeen();
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		ReadSteps.TapCentre(ReadSteps.Page(rc));
		ReadSettingPopUp.instance.getContentView().findViewById(R.id.setting_setting).performClick();
		AppLaunch.Idle(200);
		ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.moresetting).performClick();
		AppLaunch.Idle(200);
		// Robolectric records the started activity instead of running it, so the intent is taken
		// here and the more-settings screen is built from it.
		Intent more = shadowOf(rc.get()).getNextStartedActivity();
		assertNotNull(more);
		assertEquals(ReadMoreSettingActivity.class.getName(), more.getComponent().getClassName());
		ActivityController<ReadMoreSettingActivity> mc = AppLaunch.Start(more);
		mc.windowFocusChanged(true);
		RadioGroup volume = mc.get().findViewById(R.id.setting_turnpagebyvolume);
		// Child 0 of the volume group starts checked; child 1 is the choice that switches volume
		// paging off.
		assertTrue(((RadioButton) volume.getChildAt(0)).isChecked());
		((RadioButton) volume.getChildAt(1)).performClick();
		// Takes the settings screen through its whole closing lifecycle before the reader is tried
		// again.
		mc.pause().stop().destroy();
		AppLaunch.Idle(300);

		String shown = ReadSteps.Provider(rc).firsttwolines;
		ReadSteps.Next(rc);
		// The page must not have turned, so the first two lines are the same as before Next.
		assertEquals(shown, ReadSteps.Provider(rc).firsttwolines);
	}
}
