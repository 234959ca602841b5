/*
 * Holds the service base URLs for the app and driver endpoints, plus the terms-of-service and
 * privacy pages.
 */
package net.garsarex.android.core.services;

public class TTURL {
	protected static final String PROD_BASE_URL = "https://api.service.example/api/AppServices.asmx/";
	/**
	 * Not final, so code in this package or a subclass can repoint it at run time, while
	 * PROD_BASE_URL cannot change.
	 */
	protected static String BASE_URL = System.getProperty("garsarex.service.url", "https://staging.service.example/api/AppServices.asmx/");
	protected static String BASE_DRIVER_URL = "https://staging.service.example/api/DriverServices.asmx/";
	
	public static final String TERMS_OF_SERVICE = "http://service.example/terms-of-service/";
	public static final String PRIVACY_POLICY = "http://service.example/privacy-policy/";
}
