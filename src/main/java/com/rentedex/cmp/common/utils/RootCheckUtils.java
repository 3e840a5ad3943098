/*
 * Two probes for superuser access. One checks that a fixed Superuser.apk path exists. The other
 * starts "su", writes "exit" and treats a zero exit code within the time limits as granted.
 * checkGetRootAuth is synchronized, so concurrent callers run it one at a time.
 */
package com.rentedex.cmp.common.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.util.concurrent.Callable;

public class RootCheckUtils {
	
	/**
	 * 检查是否存在SuperUser.
	 * 
	 * @return boolean 是否存在SuperUser.apk
	 */
	public static boolean checkSuperuserApk() {
		try {
			File file = new File("/system/app/Superuser.apk");
			if (file.exists()) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}	
	
	/**
	 * 检查是否获取Root权限.
	 * 
	 * @return boolean 是否获取root权限
	 */
	public static synchronized boolean checkGetRootAuth() {
		Process process = null;
		DataOutputStream os = null;

		int exitValue;
		try {
			process = MethodUtils.timeoutMethod(1000, new Callable<Process>() {
				@Override
				public Process call() throws Exception {
					return Runtime.getRuntime().exec("su");
				}
			},null);

			// If starting su took over a second, process is null here and the NullPointerException
			// is caught below, giving false.
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("exit\n");
			os.flush();
			final Process finalProcess = process;
			// A wait longer than one second yields the default 1, which counts as no root access;
			// the finally block then destroys the process.
			exitValue = MethodUtils.timeoutMethod(1000, new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					return finalProcess.waitFor();
				}
			},1);

			if (exitValue == 0) {
				return true;
			}
			return false;

		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (process != null) {
					process.destroy();
				}
			} catch (Exception e) {
			}
		}
	}
}
