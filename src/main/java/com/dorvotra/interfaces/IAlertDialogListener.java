package com.dorvotra.interfaces;

/**
 * Contract for reacting to an alert dialog's submit or cancel action.
 */
public interface IAlertDialogListener {

	public void onAlertDialogSubmit();
	
	public void onAlertDialogCancel();
}
