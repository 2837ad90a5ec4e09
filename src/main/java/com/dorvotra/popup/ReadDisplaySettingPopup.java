/*
 * Builds a popup of reading display controls for page-turn style, brightness, background theme,
 * font size and line spacing. It shows the values held in application.getReadsetting(), writes
 * each change back to that object and reports it to the Handler passed in by the caller. The
 * constructor inflates the layout and then calls InitUI, InitData and InitListener. InitPopupData
 * and InitPopupListener use the view fields filled by InitPopupUI, so the lookups must happen
 * first. ReadTurnTypeClick and ReadThemeClick serve both the initial display and later clicks, so
 * each one stores its value and repaints the highlight. A static instance field lets HidePopup
 * close the most recently built popup from anywhere.
 */
package com.dorvotra.popup;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melroro.R;
import com.dorvotra.base.BasePopUp;
import com.dorvotra.utility.CustomToAst;

/**
 * Fields such as ctx, inflater, popupview and application are not declared here, so they come from
 * BasePopUp, whose hooks this class overrides.
 */
public class ReadDisplaySettingPopup extends BasePopUp {
    

    /**
     * Receives every change message; sendMessage is called on it without a null check, so callers
     * must pass a non-null Handler.
     */
    private Handler handler;
    
    /**
     * Holds the most recently constructed popup. HidePopup clears it only when it dismisses a
     * showing popup, and ClearInstance clears it too. Building a second popup overwrites it, so
     * HidePopup then reaches only the newer one.
     */
    public static ReadDisplaySettingPopup instance=null;    
    
    
    
    public ReadDisplaySettingPopup(Context ctx,Handler handler) {
        super(ctx);
        
        super.Init();
        
        this.ctx=ctx;
        inflater=LayoutInflater.from(this.ctx);
        
        this.handler=handler;
        
        // Inflated with a null parent, so the layout root's own size params are not applied; the
        // width and height are set explicitly below instead.
        popupview=inflater.inflate(R.layout.popup_readsetting,null);
        this.setContentView(popupview);
        // Published before the Init calls, so GetInstance already returns this popup while they
        // run.
        instance=this;
        
        // FILL_PARENT is the older name for MATCH_PARENT, so the popup spans the full width and
        // wraps its content height.
        this.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popup_anim);
        
        InitUI();
        InitData();
        InitListener();
    }   
    
    /**
     * Dismisses and forgets the instance only when it is showing; an instance that exists but is
     * hidden stays set. If dismiss throws, the exception is swallowed and instance is not cleared.
     */
    public static void HidePopup()
    {
        try {
            if(instance!=null && instance.isShowing())
            {
            	instance.dismiss();
            	instance=null;
            }
        } catch (Exception e) {
        }   
    }
    
    
    // 翻页方式列表
    private LinearLayout readturntype1,readturntype2,readturntype3,readturntype4;
    /**
     * Icons and labels of the four page-turn options. ReadTurnTypeClick repaints all four on each
     * matched id, so one shows as selected.
     */
    private ImageView readturntype1_img,readturntype2_img,readturntype3_img,readturntype4_img;
    private TextView readturntype1_text,readturntype2_text,readturntype3_text,readturntype4_text;
    
    // 亮度控制
    private SeekBar brightness;    
    /**
     * When checked, the brightness SeekBar is disabled and the system screen brightness is sent
     * instead of its progress.
     */
    private CheckBox systembrightness;
    
    // 背景样式
    private LinearLayout readtheme1,readtheme2,readtheme3,readtheme4,readtheme5,readtheme6,readtheme7,readtheme8,readtheme9,readtheme10,readtheme11;
    
    //翻页按钮
    private OnClickListener ReadTurnTypeClickListener=new OnClickListener() {
        // Passes the clicked view's id. ReadTurnTypeClick matches it against the four readturntype
        // ids, and any other id changes nothing.
        @Override
        public void onClick(View view) {
            ReadTurnTypeClick(view.getId());    
        }
    };
    
    //背景样式按钮点击
    private OnClickListener readThemeClickListener=new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only views given an Integer tag in InitPopupUI act on a click; an untagged view is
            // ignored.
            if(view.getTag()!=null)
            {
                Integer ThemeIndex=(Integer)view.getTag();

                // The theme is stored and highlighted before the message is queued, so the
                // settings already hold the new index when the handler runs.
                ReadThemeClick(ThemeIndex);
                    
                // Code 10000081 carries the theme index in obj; for example, tapping readtheme4
                // sends obj = 4.
                Message message=new Message(); 
                message.what=10000081;  
                message.obj=ThemeIndex;     
                handler.sendMessage(message);
            }               
        }
    };

    
    // 字体大小
    private LinearLayout settingfontsize_big,settingfontsize_small;
    /**
     * Shows the current font size as a plain number; both size buttons update it.
     */
    private TextView settingfontsize_text;
    
    // 行间距大小
    private LinearLayout settinglinespace_small,settinglinespace_normal,settinglinespace_big;
    /**
     * Line-spacing icons. One shows its _on drawable, set in InitPopupData and by the three
     * spacing listeners.
     */
    private ImageView settinglinespace_small_img,settinglinespace_normal_img,settinglinespace_big_img;
    
    // 更多设置
    private LinearLayout moresetting,setfont;   

	@Override
	public void InitPopupUI() {
	    // Every control is looked up in popupview, so this needs the layout inflated in the
	    // constructor. A missing id yields null, which fails later when that field is used.
	    readturntype1=(LinearLayout)popupview.findViewById(R.id.readturntype1);   
        readturntype2=(LinearLayout)popupview.findViewById(R.id.readturntype2);   
        readturntype3=(LinearLayout)popupview.findViewById(R.id.readturntype3);
        readturntype4=(LinearLayout)popupview.findViewById(R.id.readturntype4);   
        readturntype1_img=(ImageView)popupview.findViewById(R.id.readturntype1_img);
        readturntype1_text=(TextView)popupview.findViewById(R.id.readturntype1_text);
        readturntype2_img=(ImageView)popupview.findViewById(R.id.readturntype2_img);   
        readturntype2_text=(TextView)popupview.findViewById(R.id.readturntype2_text);
        readturntype3_img=(ImageView)popupview.findViewById(R.id.readturntype3_img);   
        readturntype3_text=(TextView)popupview.findViewById(R.id.readturntype3_text); 
        readturntype4_img=(ImageView)popupview.findViewById(R.id.readturntype4_img);   
        readturntype4_text=(TextView)popupview.findViewById(R.id.readturntype4_text);
        
        brightness=(SeekBar)popupview.findViewById(R.id.brightBar);
        systembrightness=(CheckBox)popupview.findViewById(R.id.systembrightness);
        
        readtheme1=(LinearLayout)popupview.findViewById(R.id.readtheme1);   
        readtheme2=(LinearLayout)popupview.findViewById(R.id.readtheme2);   
        readtheme3=(LinearLayout)popupview.findViewById(R.id.readtheme3);   
        readtheme4=(LinearLayout)popupview.findViewById(R.id.readtheme4);   
        readtheme5=(LinearLayout)popupview.findViewById(R.id.readtheme5);   
        readtheme6=(LinearLayout)popupview.findViewById(R.id.readtheme6);   
        readtheme7=(LinearLayout)popupview.findViewById(R.id.readtheme7);   
        readtheme8=(LinearLayout)popupview.findViewById(R.id.readtheme8);   
        readtheme9=(LinearLayout)popupview.findViewById(R.id.readtheme9);   
        readtheme10=(LinearLayout)popupview.findViewById(R.id.readtheme10); 
        readtheme11=(LinearLayout)popupview.findViewById(R.id.readtheme11);   
        
        // Tags 1 to 11 tie each swatch to the theme number that readThemeClickListener reads back
        // and ReadThemeClick switches on.
        readtheme1.setTag(Integer.valueOf(1));
        readtheme2.setTag(Integer.valueOf(2));
        readtheme3.setTag(Integer.valueOf(3));
        readtheme4.setTag(Integer.valueOf(4));
        readtheme5.setTag(Integer.valueOf(5));
        readtheme6.setTag(Integer.valueOf(6));
        readtheme7.setTag(Integer.valueOf(7));
        readtheme8.setTag(Integer.valueOf(8));
        readtheme9.setTag(Integer.valueOf(9));
        readtheme10.setTag(Integer.valueOf(10));
        readtheme11.setTag(Integer.valueOf(11));
        
        settingfontsize_big=(LinearLayout)popupview.findViewById(R.id.settingfontsize_big);   
        settingfontsize_small=(LinearLayout)popupview.findViewById(R.id.settingfontsize_small);   
        settingfontsize_text=(TextView)popupview.findViewById(R.id.settingfontsize_text);
        
        settinglinespace_small=(LinearLayout)popupview.findViewById(R.id.settinglinespace_small);   
        settinglinespace_normal=(LinearLayout)popupview.findViewById(R.id.settinglinespace_normal);   
        settinglinespace_big=(LinearLayout)popupview.findViewById(R.id.settinglinespace_big);
        settinglinespace_small_img=(ImageView)popupview.findViewById(R.id.settinglinespace_small_img);   
        settinglinespace_normal_img=(ImageView)popupview.findViewById(R.id.settinglinespace_normal_img);   
        settinglinespace_big_img=(ImageView)popupview.findViewById(R.id.settinglinespace_big_img);        
        
        
        // These two buttons only forward a message code to the handler.
        moresetting=(LinearLayout)popupview.findViewById(R.id.moresetting);   
        setfont=(LinearLayout)popupview.findViewById(R.id.readfont_setfont);  
		
        
	}

	@Override
	public void InitPopupData() {
        //翻页方式
	    int turntypeid=R.id.readturntype1; 
        // With no reading settings, nothing below runs and every control keeps its layout
        // defaults.
        if(application.getReadsetting()!=null)
        {
            switch (application.getReadsetting().getPageTurnType()) {
            case 2:
                turntypeid=R.id.readturntype2;
                break;
                
            case 3:
                turntypeid=R.id.readturntype3;
                break;
            case 4:
                turntypeid=R.id.readturntype4;
                break;
            }   
            // ReadTurnTypeClick also writes the type back, so a stored value outside 2 to 4, say
            // 7, is rewritten as 1.
            ReadTurnTypeClick(turntypeid);  
            
            // Set before the SeekBar's enabled state, which is derived from this box on the next
            // line.
            systembrightness.setChecked(application.getReadsetting().getIsSystemBrightness());
            
            brightness.setProgress(application.getReadsetting().getBrightness());
            brightness.setEnabled(!systembrightness.isChecked());
            
            // Stores the index back unchanged. An index outside 1 to 11 leaves every swatch
            // without a highlight.
            ReadThemeClick(application.getReadsetting().getPageBackgroundPic());
            
            //字体大小
            settingfontsize_text.setText(String.valueOf(application.getReadsetting().getDisplayFontSize(ctx)));
            
            
            //行间距          
            switch (application.getReadsetting().getDisplayLineGapType()) {
            // Type 1 is normal, 2 is small and 3 is large; any other value leaves the icons as the
            // layout drew them.
            case 1://正常
                settinglinespace_normal_img.setBackgroundResource(R.drawable.readlinespace_normal_on);
                settinglinespace_small_img.setBackgroundResource(R.drawable.readlinespace_small);
                settinglinespace_big_img.setBackgroundResource(R.drawable.readlinespace_big);               
                break;
            case 2://小
                settinglinespace_normal_img.setBackgroundResource(R.drawable.readlinespace_normal);
                settinglinespace_small_img.setBackgroundResource(R.drawable.readlinespace_small_on);
                settinglinespace_big_img.setBackgroundResource(R.drawable.readlinespace_big);             
                break;
                
            case 3://大
                settinglinespace_normal_img.setBackgroundResource(R.drawable.readlinespace_normal);
                settinglinespace_small_img.setBackgroundResource(R.drawable.readlinespace_small);
                settinglinespace_big_img.setBackgroundResource(R.drawable.readlinespace_big_on);                
                break;
            }    
            
        }
	}

	@Override
	public void InitPopupListener() {
        //翻页方式
        readturntype1.setOnClickListener(ReadTurnTypeClickListener);
        // All four options share one listener that dispatches on the view id.
        readturntype2.setOnClickListener(ReadTurnTypeClickListener);    
        readturntype3.setOnClickListener(ReadTurnTypeClickListener);  
        readturntype4.setOnClickListener(ReadTurnTypeClickListener);        
        
        // 系统亮度
        systembrightness.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {

            // Fires for user taps and for any setChecked made after this registration. A
            // setChecked made earlier, as in InitPopupData, sends nothing.
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                brightness.setEnabled(!isChecked);
                // Only the flag is stored; the saved brightness value is untouched, so unchecking
                // falls back to the SeekBar progress.
                application.getReadsetting().setIsSystemBrightness(isChecked);
                // Fallback that is still sent if reading the system setting throws, for example
                // when the key is absent.
                int rightness=60;
                try {
                    if(isChecked) {
                        ContentResolver contentResolver = ctx.getContentResolver();      
                    	// Reads the global screen brightness, 0 to 255. This local shadows the
                    	// systembrightness CheckBox field inside the block.
                    	int systembrightness = Settings.System.getInt(contentResolver,         
                    			Settings.System.SCREEN_BRIGHTNESS); 
                        // system brightness (0-255) scaled to a percentage
                        rightness=(int)(systembrightness*100/256);
                    }
                    else
                        rightness=brightness.getProgress();
                }  catch(Exception e) {
                	
                }
                // Code 10000080 carries the brightness in obj. When checked, a system value of 128
                // gives 12800/256 = 50, and 255 gives 99 after integer division. When unchecked,
                // the SeekBar progress is resent as is.
                Message message=new Message();
                message.what=10000080;
                message.obj=rightness;
                handler.sendMessage(message);
            }
            
        }); 
        
        // 亮度拖拽
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs on every progress change whether fromUser is true or not, so a setProgress
            // after registration also stores and sends. The value is read from the SeekBar itself,
            // which equals the progress argument here.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                int rightness=brightness.getProgress();
                // Saved on each step, so the stored brightness follows the drag without waiting
                // for the drag to end.
                application.getReadsetting().setBrightness(rightness);
                Message message=new Message();
                message.what=10000080;
                message.obj=rightness;
                handler.sendMessage(message);
            }            
            // Drag start and end need no handling, because every step is already stored and sent.
            public void onStartTrackingTouch(SeekBar seekBar){
                
            }          
            public void onStopTrackingTouch(SeekBar seekBar){
            
            }
        });
        
        // 背景样式
        readtheme1.setOnClickListener(readThemeClickListener);  
        // All eleven swatches share one listener that reads the theme number from the view tag.
        readtheme2.setOnClickListener(readThemeClickListener);          
        readtheme3.setOnClickListener(readThemeClickListener); 
        readtheme4.setOnClickListener(readThemeClickListener);      
        readtheme5.setOnClickListener(readThemeClickListener); 
        readtheme6.setOnClickListener(readThemeClickListener); 
        readtheme7.setOnClickListener(readThemeClickListener); 
        readtheme8.setOnClickListener(readThemeClickListener);      
        readtheme9.setOnClickListener(readThemeClickListener); 
        readtheme10.setOnClickListener(readThemeClickListener); 
        readtheme11.setOnClickListener(readThemeClickListener);       
        
        //字体大小
        settingfontsize_small.setOnClickListener(new OnClickListener(){
            @SuppressWarnings("static-access")
            @Override
            public void onClick(View view) {
                // Steps down by 2 only while the size is above 30: 34 goes to 32, then 30, and the
                // next tap shows a toast instead. The bound is checked before the step, so an odd
                // size such as 31 still steps to 29.
                int currentize=application.getReadsetting().getDisplayFontSize(ctx);
                if(currentize<=30) {
                    CustomToAst.ShowToast(ctx,"设置的字体不能再小啦！");
                }
                else {
                    currentize-=2;
                    application.getReadsetting().setDisplayFontSize(currentize);
                    settingfontsize_text.setText(String.valueOf(currentize));
                    // Code 10000082 carries no value, so the new size reaches the handler only
                    // through the settings object.
                    handler.sendEmptyMessage(10000082);
                }
            }        
        });
        
        settingfontsize_big.setOnClickListener(new OnClickListener(){
            @SuppressWarnings("static-access")
            @Override
            public void onClick(View view) {
                // Mirrors the smaller button with a ceiling of 90: 86 goes to 88, then 90, and the
                // next tap shows a toast.
                int currentize=application.getReadsetting().getDisplayFontSize(ctx);
                if(currentize>=90) {
                    CustomToAst.ShowToast(ctx,"设置的字体不能再大啦！");
                }
                else {
                    currentize+=2;
                    application.getReadsetting().setDisplayFontSize(currentize);
                    settingfontsize_text.setText(String.valueOf(currentize));
                    handler.sendEmptyMessage(10000082);
                }
            }        
        });
        
        settinglinespace_big.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                // Large spacing is type 3. The icon swap matches the case 3 branch in
                // InitPopupData, so reopening the popup shows the same state.
                application.getReadsetting().SetDisplayLineGapType(3);
                settinglinespace_normal_img.setBackgroundResource(R.drawable.readlinespace_normal);
                settinglinespace_small_img.setBackgroundResource(R.drawable.readlinespace_small);
                settinglinespace_big_img.setBackgroundResource(R.drawable.readlinespace_big_on);
                handler.sendEmptyMessage(10000082);
            }        
        });
        
        settinglinespace_normal.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                // Normal spacing is type 1, matching case 1 in InitPopupData.
                application.getReadsetting().SetDisplayLineGapType(1);
                settinglinespace_normal_img.setBackgroundResource(R.drawable.readlinespace_normal_on);
                settinglinespace_small_img.setBackgroundResource(R.drawable.readlinespace_small);
                settinglinespace_big_img.setBackgroundResource(R.drawable.readlinespace_big);
                handler.sendEmptyMessage(10000082);
            }        
        });
        
        settinglinespace_small.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                // Small spacing is type 2. Like the other two spacing buttons, it sends 10000082,
                // the same code as a font-size change.
                application.getReadsetting().SetDisplayLineGapType(2);
                settinglinespace_normal_img.setBackgroundResource(R.drawable.readlinespace_normal);
                settinglinespace_small_img.setBackgroundResource(R.drawable.readlinespace_small_on);
                settinglinespace_big_img.setBackgroundResource(R.drawable.readlinespace_big);
                handler.sendEmptyMessage(10000082);
            }        
        });
        
        moresetting.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                // Forwards 10000059 without a payload; the popup itself does nothing else.
                handler.sendEmptyMessage(10000059);
            }        
        });
        
        setfont.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view) {
                // Forwards 10000061 without a payload.
                handler.sendEmptyMessage(10000061);
            }        
        });
	}

    @Override
    public void HideCurrentPopup() {
        // Acts on the static instance, which may be a newer popup than this one if another was
        // built later.
        HidePopup();        
    }

    @Override
    public void ClearInstance() {
        // Drops the static reference without dismissing the window.
        instance=null;       
    }

    @Override
    public BasePopUp GetInstance() {
        // Returns the static field, which is null after HidePopup dismisses it or after
        // ClearInstance.
        return instance;     
    }
    
    
    
    //翻页方式
    private void ReadTurnTypeClick(int viewId)
    {
        // Each case stores the type number 1 to 4. It paints the chosen option with #FF6400 text
        // and its _on icon, and the other three with #888888 text and plain icons. An unmatched id
        // stores and paints nothing.
        switch (viewId) {
        case R.id.readturntype1:
            application.getReadsetting().setPageTurnType(1);        
            readturntype1_text.setTextColor(Color.parseColor("#FF6400"));
            readturntype1_img.setBackgroundResource(R.drawable.readturntype1_on);
            readturntype2_text.setTextColor(Color.parseColor("#888888"));
            readturntype2_img.setBackgroundResource(R.drawable.readturntype2);
            readturntype3_text.setTextColor(Color.parseColor("#888888"));
            readturntype3_img.setBackgroundResource(R.drawable.readturntype3);
            readturntype4_text.setTextColor(Color.parseColor("#888888"));
            readturntype4_img.setBackgroundResource(R.drawable.readturntype4);
            break;
        
        case R.id.readturntype2:
            application.getReadsetting().setPageTurnType(2);
            readturntype1_text.setTextColor(Color.parseColor("#888888"));
            readturntype1_img.setBackgroundResource(R.drawable.readturntype1);
            readturntype2_text.setTextColor(Color.parseColor("#FF6400"));
            readturntype2_img.setBackgroundResource(R.drawable.readturntype2_on);
            readturntype3_text.setTextColor(Color.parseColor("#888888"));
            readturntype3_img.setBackgroundResource(R.drawable.readturntype3);
            readturntype4_text.setTextColor(Color.parseColor("#888888"));
            readturntype4_img.setBackgroundResource(R.drawable.readturntype4);
            break;            
        case R.id.readturntype3:
            application.getReadsetting().setPageTurnType(3);            
            readturntype1_text.setTextColor(Color.parseColor("#888888"));
            readturntype1_img.setBackgroundResource(R.drawable.readturntype1);
            readturntype2_text.setTextColor(Color.parseColor("#888888"));
            readturntype2_img.setBackgroundResource(R.drawable.readturntype2);
            readturntype3_text.setTextColor(Color.parseColor("#FF6400"));
            readturntype3_img.setBackgroundResource(R.drawable.readturntype3_on);
            readturntype4_text.setTextColor(Color.parseColor("#888888"));
            readturntype4_img.setBackgroundResource(R.drawable.readturntype4);
            break;
            
        case R.id.readturntype4:
            application.getReadsetting().setPageTurnType(4);
            readturntype1_text.setTextColor(Color.parseColor("#888888"));
            readturntype1_img.setBackgroundResource(R.drawable.readturntype1);
            readturntype2_text.setTextColor(Color.parseColor("#888888"));
            readturntype2_img.setBackgroundResource(R.drawable.readturntype2);
            readturntype3_text.setTextColor(Color.parseColor("#888888"));
            readturntype3_img.setBackgroundResource(R.drawable.readturntype3);
            readturntype4_text.setTextColor(Color.parseColor("#FF6400"));
            readturntype4_img.setBackgroundResource(R.drawable.readturntype4_on);
            break;
        }
    }
    
    //背景样式
    private void ReadThemeClick(int themeIndex)
    {
        // The index is stored before any highlight is drawn, and it is stored even when it matches
        // no swatch.
        application.getReadsetting().setPageBackgroundPic(themeIndex);//背景              
        // Every swatch background is cleared first, because resource 0 removes a background. Only
        // the selected swatch ends up with readtheme_bg.
        readtheme1.setBackgroundResource(0);
        readtheme2.setBackgroundResource(0);
        readtheme3.setBackgroundResource(0);
        readtheme4.setBackgroundResource(0);
        readtheme5.setBackgroundResource(0);
        readtheme6.setBackgroundResource(0);
        readtheme7.setBackgroundResource(0);
        readtheme8.setBackgroundResource(0);
        readtheme9.setBackgroundResource(0);
        readtheme10.setBackgroundResource(0);
        readtheme11.setBackgroundResource(0);
        
        
        // Indexes 1 to 11 match the tags set in InitPopupUI; for example, 5 highlights readtheme5.
        // Any other value leaves all eleven cleared.
        switch(themeIndex)
        {
        case 1:
            readtheme1.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        case 2:
            readtheme2.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        case 3:
            readtheme3.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        case 4:
            readtheme4.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        case 5:
            readtheme5.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        case 6:
            readtheme6.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        case 7:
            readtheme7.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        case 8:
            readtheme8.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        case 9:
            readtheme9.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        case 10:
            readtheme10.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        case 11:
            readtheme11.setBackgroundResource(R.drawable.readtheme_bg); 
            break;
        }
    }

}
