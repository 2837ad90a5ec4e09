/*
 * Configures the inherited web page screen as the discover page. It cannot be closed directly, it
 * loads the application's discover URL with op=index, its links open in a new page, and the header
 * title comes from the page. The header's right button shows the download view through a
 * CommandHelper created in onCreate.
 */
package com.dorvotra.activity;

import android.os.Bundle;

import com.melroro.R;
import com.dorvotra.base.CommandHelper;
import com.dorvotra.entity.DownInfo;
import com.dorvotra.entity.RootUrlInfo;
import com.dorvotra.entity.WebUrlPara;
import com.dorvotra.utility.LeDuUtil;

import java.util.HashMap;

/**
 * 发现精彩
 */
public class DiscoverActivity extends DiscoverWebActivity {
    private CommandHelper helper=null;

    /**
     * 是否可以直接关闭
     */
    @Override
    public Boolean SetCanClose() {
        // Returning false tells the base web activity that this page may not be closed directly.
        return false;
    }

    /**
     * 设置操作参数
     */
    @Override
    public WebUrlPara SetWebUrlPara() {
        WebUrlPara para = new WebUrlPara();
        //默认就是初始化的url地址
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("op", "index");

        // The same base URL and op=index parameters are also kept as the root URL below, so both
        // start from one address.
        para.setUrl(LeDuUtil.GetJumpUrl(ctx, application.GetJingCaiUrl(), params));
        para.setTitle("发现精彩");
        para.setLinkOpenType(WebUrlPara.LinkOpenTypeEnum.Blank);
        //加载时不更新标题
        para.setUpdateTitleWhenLoad(false);
        //页头设置，{title}表示标题变量
        para.setHeaderSetting("{title}");

        //设置根地址
        para.setRootUrl(new RootUrlInfo(application.GetJingCaiUrl(), params));

        return para;
    }

    @Override
    public int SetHeaderRightImageResourceID() {
        return R.drawable.discover_downmanage;
    }

    @Override
    public void OnHeaderRightClick() {
        DownInfo downinfo=new DownInfo();
        downinfo.setFileurl("http://download.example/app/app.apk");
        helper.ShowDownload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created only here, so OnHeaderRightClick depends on onCreate having run.
        helper = new CommandHelper(ctx, this.getWindow().getDecorView(),null);
    }
}
