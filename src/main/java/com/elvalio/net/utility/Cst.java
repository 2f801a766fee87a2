package com.elvalio.net.utility;

/**
 * Constants of the network layer. UPGRADE_URL (the app upgrade info endpoint) is set with the
 * other server addresses by Service.setServer.
 */
public class Cst
{
	public static String UPGRADE_URL = Service.SERVER + "upgrade/getUpdateInfo";
}
