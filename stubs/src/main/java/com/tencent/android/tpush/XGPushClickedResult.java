// Stand-in for the XG push SDK (not served by any registry): a notification click.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
