package xz.camera.objectcounter.util;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.n;

import java.util.Iterator;
import java.util.List;

class PurchaseQueryListener implements n {
    final VipCheckListener vipCheckListener;

    PurchaseQueryListener(VipCheckListener vipCheckListener) {
        this.vipCheckListener = vipCheckListener;
    }

    @Override // com.android.billingclient.api.n
    public void a(com.android.billingclient.api.i billingResult, List<Purchase> list) {
        boolean isVip = false;
        if (list != null && list.size() > 0) {
            Iterator<Purchase> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Purchase next = it.next();
                if (next.f()) {
                    isVip = true;
                    break;
                } else if (next.b() == 1 && !next.e()) {
                    // Acknowledge a purchased subscription that is not yet acknowledged
                    a_2.a_3 paramsBuilder = a_2.b();
                    paramsBuilder.b(next.c());
                    a_2 acknowledgeParams = paramsBuilder.a();
                    com.android.billingclient.api.e_2 client = this.vipCheckListener.client;
                    if (client != null) {
                        client.a(acknowledgeParams, new AcknowledgeListener(this));
                    }
                }
            }
        }
        this.vipCheckListener.callback.onVipResult(isVip);
    }
}
