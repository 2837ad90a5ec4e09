// Stand-in for the XG push SDK (not served by any registry): a shown notification.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
