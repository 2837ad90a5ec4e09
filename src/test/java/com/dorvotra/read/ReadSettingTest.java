package com.dorvotra.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.dorvotra.AppLaunch;
import com.dorvotra.popup.ReadDisplaySettingPopup;
import com.dorvotra.popup.ReadSettingPopUp;
import com.melroro.R;

/** The reader's menu (J31) and display settings (J32). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadSettingTest {

	@Before
	public void Setup() {
		ReadSteps.Server();
	}

	/** J32: a larger font set from the menu lays the page out anew and is kept after the reader is reopened. */
	@Test
	public void FontSizeKeptAfterReopening() {
		ActivityController<ReadActivity> rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		int before = ReadSteps.App().getReadsetting().getDisplayFontSize(rc.get());
		int lineWords = ReadSteps.App().getReadsetting().getLineWordCount();

		ReadSteps.TapCentre(ReadSteps.Page(rc));
		assertNotNull(ReadSettingPopUp.instance);
		ReadSettingPopUp.instance.getContentView().findViewById(R.id.setting_setting).performClick();
		AppLaunch.Idle(200);
		assertNotNull(ReadDisplaySettingPopup.instance);
		ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.settingfontsize_big).performClick();
		ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.settingfontsize_big).performClick();
		AppLaunch.Idle(500);
		TextView size = ReadDisplaySettingPopup.instance.getContentView().findViewById(R.id.settingfontsize_text);
		assertEquals(String.valueOf(before + 4), size.getText().toString());
		assertTrue(ReadSteps.App().getReadsetting().getLineWordCount() < lineWords);
		ReadDisplaySettingPopup.HidePopup();
		ReadSteps.Close(rc);

		// as after a restart: nothing of the settings left in memory
		ReadSteps.App().setReadsetting(null);
		rc = ReadSteps.Open(ReadSteps.CatalogueBook("1001", "青云剑录", 2));
		assertEquals(before + 4, (int) ReadSteps.App().getReadsetting().getDisplayFontSize(rc.get()));
	}
}
