/*
 * Carries what a prompt dialog needs: title, body text, image, dialog mode, icon kind, button
 * labels and a listener. The static builders preset the mode and icon for common cases.
 * setAlertImage, setBTNText and setDialogListener return the same instance, so they can be chained
 * after a builder, as AppNotification does when it builds a confirm dialog with its own buttons
 * and submit handler.
 */
package com.dorvotra.entity;

import com.dorvotra.interfaces.IAlertDialogListener;

import java.io.Serializable;

/**
 * 提示框所需的基本信息类
 */
public class AlertDialogInfo implements Serializable{
	public static enum AlertDialogPicTypeEnum {
		Success,Error,Question,Notice,Gone
	}
	public static enum AlertDialogTypeEnum{
		Notice,OneBTN,Confirm
	}
	/**
	 * 默认的序列化版本编号.
	 */
	private static final long serialVersionUID = -7169849770086612741L;
	//标题
	private String title="提示";
	
	//默认为 是消息提示(Notice) 模式
	private AlertDialogTypeEnum alertDialogType=AlertDialogTypeEnum.Notice;
	//默认为 问号 图片
	private AlertDialogPicTypeEnum alertDialogPicType=AlertDialogPicTypeEnum.Question;
	//AlertDialog 的提示信息
	private String alertIntro="提示框信息";
	//AlertDialog 的提示图片
	private String alertImage="";
	
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Defaults to an empty array rather than null, so callers can read its length without a null
	 * check.
	 */
	private String[] bTNText=new String[]{};
	
	/**
	 * Null until setDialogListener is called, so readers of getDialogListener must allow for null.
	 */
	private IAlertDialogListener dialogListener=null;

	/**
	 * Confirm mode with the question icon; button labels and a listener are expected to be chained
	 * on afterwards.
	 */
	public static AlertDialogInfo BuildConfirmAlertDialog(String atitle,String aintro){
		AlertDialogInfo alertDialog=new AlertDialogInfo();
		alertDialog.setTitle(atitle);
		alertDialog.setAlertIntro(aintro);
		alertDialog.setAlertDialogPicType(AlertDialogPicTypeEnum.Question);
		alertDialog.setAlertDialogType(AlertDialogTypeEnum.Confirm);
		return alertDialog;
	}
	/**
	 * Sets no intro, so alertIntro keeps its default text alongside the image.
	 */
	public static AlertDialogInfo BuildImageAlertDialog(String title,String alertImage){
		AlertDialogInfo alertDialog=new AlertDialogInfo();
		alertDialog.setTitle(title);
		alertDialog.setAlertDialogPicType(AlertDialogPicTypeEnum.Notice);
		alertDialog.setAlertDialogType(AlertDialogTypeEnum.Notice);
		alertDialog.setAlertImage(alertImage);
		return alertDialog;
	}
	/**
	 * Notice mode with an icon the caller chooses, such as Success or Error.
	 */
	public static AlertDialogInfo BuildNoticeAlertDialog(AlertDialogPicTypeEnum picType,String title,String aintro){
		AlertDialogInfo alertDialog=new AlertDialogInfo();
		alertDialog.setTitle(title);
		alertDialog.setAlertIntro(aintro);
		alertDialog.setAlertDialogPicType(picType);
		alertDialog.setAlertDialogType(AlertDialogTypeEnum.Notice);
		return alertDialog;
	}
	/**
	 * Notice mode with the notice icon, replacing the default question icon.
	 */
	public static AlertDialogInfo BuildNoticeAlertDialog(String title,String aintro){
		AlertDialogInfo alertDialog=new AlertDialogInfo();
		alertDialog.setTitle(title);
		alertDialog.setAlertIntro(aintro);
		alertDialog.setAlertDialogPicType(AlertDialogPicTypeEnum.Notice);
		alertDialog.setAlertDialogType(AlertDialogTypeEnum.Notice);
		return alertDialog;
	}
	
	public AlertDialogPicTypeEnum getAlertDialogPicType() {
		return alertDialogPicType;
	}

	public AlertDialogTypeEnum getAlertDialogType() {
		return alertDialogType;
	}
	public String getAlertImage() {
		return alertImage;
	}
	public String getAlertIntro() {
		return alertIntro;
	}
	public String[] getBTNText() {
		return bTNText;
	}
	public IAlertDialogListener getDialogListener() {
		return dialogListener;
	}
	public String getTitle() {
		return title;
	}
	public void setAlertDialogPicType(AlertDialogPicTypeEnum alertDialogPicType) {
		this.alertDialogPicType = alertDialogPicType;
	}
	public void setAlertDialogType(AlertDialogTypeEnum alertDialogType) {
		this.alertDialogType = alertDialogType;
	}

	public AlertDialogInfo setAlertImage(String alertImage) {
		this.alertImage = alertImage;
		return this;
	}
	public void setAlertIntro(String alertIntro) {
		this.alertIntro = alertIntro;
	}
	/**
	 * Stores the caller's array reference as given, so later changes to that array show up here.
	 */
	public AlertDialogInfo setBTNText(String[] btnText) {
		bTNText = btnText;
		return this;
	}
	public AlertDialogInfo setDialogListener(IAlertDialogListener dialogListener) {
		this.dialogListener = dialogListener;
		return this;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
