/*
 * Placeholder activity whose three IActivityInterface setup hooks are all empty.
 */
package com.dorvotra.activity;

import android.app.Activity;

import com.dorvotra.interfaces.IActivityInterface;

public class TabBookListPage extends Activity implements IActivityInterface {

	@Override
	public void InitData() {

	}

	@Override
	public void InitUI() {

	}

	@Override
	public void InitListener() {

	}

}
