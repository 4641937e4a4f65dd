/*
 * Creates one Config, ModuleFactory and data provider when the process starts and hands them to
 * activities and fragments; the provider's base URL comes from the api_base_url string resource.
 */
package cz.lorvinex.csfdroid;

import android.app.Application;

import cz.lorvinex.csfdroid.data.CsfdDataProvider;
import cz.lorvinex.csfdroid.module.ModuleFactory;

public class CsfdApplication extends Application {
	private Config mConfig;
	private ModuleFactory mModuleFactory;
	private CsfdDataProvider mDataProvider;

	@Override
	public void onCreate() {
		super.onCreate();
		mConfig = new Config(this);
		mModuleFactory = new ModuleFactory(this);
		mDataProvider = new CsfdDataProvider(getString(R.string.api_base_url));
	}

	public Config getConfig() {
		return mConfig;
	}

	public ModuleFactory getModuleFactory() {
		return mModuleFactory;
	}

	public CsfdDataProvider getDataProvider() {
		return mDataProvider;
	}
}
