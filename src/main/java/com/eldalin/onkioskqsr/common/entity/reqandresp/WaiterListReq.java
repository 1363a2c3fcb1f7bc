/*
 * Request body holding a nested SyncMarker whose only content is one long, lastSyncMarker; despite
 * its name, userInfo carries that marker.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class WaiterListReq {
    private SyncMarker userInfo;

    public SyncMarker getUserInfo() {
        return userInfo;
    }

	public void setUserInfo(SyncMarker userInfo) {
		this.userInfo = userInfo;
	}

    public static class SyncMarker {
        private long lastSyncMarker;

        public long getLastSyncMarker() {
            return lastSyncMarker;
        }

        public void setLastSyncMarker(long lastSyncMarker) {
            this.lastSyncMarker = lastSyncMarker;
        }
    }
}
