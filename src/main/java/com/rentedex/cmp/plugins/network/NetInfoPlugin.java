/*
 * Answers the Cordova action "getInfo" with a JSON object holding the device's IPv4 address, first
 * DNS server and gateway, each as dotted text. On Wi-Fi the values come from the Wi-Fi manager's
 * DHCP info. On any other active network the address comes from scanning the network interfaces,
 * and DNS and gateway are set to zero. Results live in instance fields that persist between calls.
 * When no network is active and available, no callback is sent.
 */
package com.rentedex.cmp.plugins.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetInfoPlugin extends CordovaPlugin {
	private WifiManager wifiManager;
	private DhcpInfo dhcpInfo;

	/**
	 * Last values read, kept across calls; the int fields are in DHCP byte order, lowest byte
	 * first.
	 */
	private String ipAddress;
	private int dns1;
	private int dns2;
	private int gateway;
	private int leaseDuration;
	private int netmask;
	private int serverAddress;
	/**
	 * Keys the page reads the result under: the address goes under "lanip", DNS under "dnsip" and
	 * the gateway under "wanip".
	 */
	private static final String IP_KEY = "lanip";
	private static final String DNS_KEY = "dnsip";
	private static final String GATEWAY_KEY = "wanip";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if(action.equals("getInfo")){
			getInfo(callbackContext);
			return true;
		}else{
			return false;
		}
	}
	private void getInfo(CallbackContext callbackContext){
		//判断网络类型
		
		ConnectivityManager manager = (ConnectivityManager) cordova.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		
		if (networkInfo != null && networkInfo.isAvailable()) {
			// Any type other than Wi-Fi, such as mobile or ethernet, takes the interface-scan
			// branch.
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){//如果获取的是wifi

				wifiManager = (WifiManager) cordova.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				dhcpInfo = wifiManager.getDhcpInfo();
				// When the DHCP info is null the fields keep whatever an earlier call stored;
				// ipAddress starts as null.
				if (dhcpInfo != null) {
					ipAddress = intToIp(dhcpInfo.ipAddress);
					dns1 = dhcpInfo.dns1;
					dns2 = dhcpInfo.dns2;
					gateway = dhcpInfo.gateway;
					leaseDuration = dhcpInfo.leaseDuration;
					netmask = dhcpInfo.netmask;
					serverAddress = dhcpInfo.serverAddress;
				}
			}else{//如果获取的是蜂窝设备
				
				gateway = 0;
				dns1 = 0;
				ipAddress = getLocalIpAddress();
			}
			JSONObject data = new JSONObject();
			try {
				data.put(IP_KEY, ipAddress);
				data.put(DNS_KEY, intToIp(dns1));
				data.put(GATEWAY_KEY, intToIp(gateway));
				callbackContext.success(data);
			} catch (JSONException e) {
				callbackContext.error(e.getMessage());
			}
		}
	}
	
	/**
	 * 返回手机ip
	 */
	public String getLocalIpAddress() {
		// Returns the first non-loopback IPv4 address found across all interfaces, or null when
		// there is none or the enumeration throws.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses(); enAddress.hasMoreElements();) {
					InetAddress inetAddress = enAddress.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						byte[] b = inetAddress.getAddress();
						int ipAddress = (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
						return Formatter.formatIpAddress(ipAddress);
					}
				}
			}
		} catch (SocketException ex) {}
		return null;
	}

	public String intToIp(int paramInt) {
			return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
	}
}
