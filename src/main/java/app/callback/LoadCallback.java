/*
 * Contract for reporting that data has finished loading, with a nested variant that delivers the
 * loaded service list.
 */
package app.callback;

import au.com.valtevio.today.beans.life.ServiceBean;

import java.util.List;

/**
 * 데이터 로딩을 처리
 */
public interface LoadCallback {
	interface ServicesLoadCallback {
		void onServicesLoaded(List<ServiceBean> serviceList);
	}

	void onLoaded();
}
