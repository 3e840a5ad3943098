/*
 * Loads a set of native libraries once per process on devices whose brand string contains the
 * given name, compared case-insensitively. Each library is copied from the app assets into the
 * private cmpPendingLib directory under a fixed name unless a file of that name is already there,
 * then loaded from that path with System.load in a fixed order. One further library is copied into
 * the app's native library directory before iapppdf.so is loaded, and is not loaded here itself.
 * The static loaded flag is set only after every step succeeds, so a failure is printed and a
 * later call tries again.
 */
package com.rentedex.cmp.plugins.signature;

import android.content.Context;
import android.os.Build;

import com.rentedex.cmp.common.utils.AssetCopyer;

import java.io.File;

public class EbenSoHelper {
  /**
   * Set only after a full successful pass; being static, it lasts for the life of the process.
   */
  private static boolean loaded = false;

  public static void load(Context context){
      //艺登
      if ((Build.BRAND.toLowerCase().contains("ErenEben".toLowerCase())) && !loaded)
      {
            // getDir creates the directory when it is missing and returns the same one on later
            // calls.
            File cmpPendingLibFile = context.getDir("cmpPendingLib", Context.MODE_PRIVATE);
            String cmpPendingLibPath = cmpPendingLibFile.getAbsolutePath();
            AssetCopyer assetCopyer=new AssetCopyer(context);

            try
            {
                // A copy is skipped whenever a file of that name exists, so a changed asset does
                // not replace an older copy; files are renamed on copy, e.g. libAesHmac.so becomes
                // AesHmac5.so.
                if (!new File(cmpPendingLibFile,"AesHmac5.so").exists()) {
                    assetCopyer.copy("armeabi-v7a/libAesHmac.so",cmpPendingLibFile,"AesHmac5.so");
                }
                if (!new File(cmpPendingLibFile,"HandParser.520.so").exists()) {
                    assetCopyer.copy("armeabi-v7a/libHandParser.5.so",cmpPendingLibFile,"HandParser.520.so");
                }
                if (!new File(cmpPendingLibFile,"HandParser.81.so").exists()) {
                    assetCopyer.copy("armeabi-v7a/libHandParser.8.so",cmpPendingLibFile,"HandParser.81.so");
                }
                if (!new File(cmpPendingLibFile,"PathHelper10.so").exists()) {
                    assetCopyer.copy("armeabi-v7a/libPathHelper.so",cmpPendingLibFile,"PathHelper10.so");
                }
                if (!new File(cmpPendingLibFile,"Strokes10.so").exists()) {
                    assetCopyer.copy("armeabi-v7a/libStrokes.so",cmpPendingLibFile,"Strokes10.so");
                }
                if (!new File(cmpPendingLibFile,"iapppdf.so").exists()) {
                    assetCopyer.copy("armeabi-v7a/libiapppdf.so",cmpPendingLibFile,"iapppdf.so");
                }
                if (!new File(cmpPendingLibFile,"LMSecurityPlugin.so").exists()) {
                    assetCopyer.copy("armeabi-v7a/libLMSecurityPlugin.so",cmpPendingLibFile,"LMSecurityPlugin.so");
                }
                if (!new File(cmpPendingLibFile,"TFDriver.so").exists()) {
                    assetCopyer.copy("armeabi-v7a/libTFDriver.so",cmpPendingLibFile,"TFDriver.so");
                }

                // System.load needs an absolute path and throws UnsatisfiedLinkError if a file is
                // missing or cannot be linked, which the Throwable catch below takes.
                System.load(cmpPendingLibPath + "/AesHmac5.so");

                System.load(cmpPendingLibPath + "/HandParser.520.so");

                System.load(cmpPendingLibPath + "/HandParser.81.so");

                System.load(cmpPendingLibPath + "/PathHelper10.so");

                System.load(cmpPendingLibPath + "/Strokes10.so");

                System.load(cmpPendingLibPath + "/LMSecurityPlugin.so");

                System.load(cmpPendingLibPath + "/TFDriver.so");

                // This library goes to the native library directory under its own name rather than
                // into cmpPendingLib.
                if (!new File(getNativePath(context),"libistylepdfengine.so").exists()) {
                    assetCopyer.copy("armeabi-v7a/libistylepdfengine.so",new File(getNativePath(context)),"libistylepdfengine.so");
                }
                System.load(cmpPendingLibPath + "/iapppdf.so");
                loaded = true;
            }
            catch (Throwable ex)
            {
                // Catching Throwable covers link errors too; loaded stays false, so the next call
                // retries and skips files already copied.
                ex.printStackTrace();
            }
          
      }
  }
  /**
   * Uses the app's nativeLibraryDir, falling back to /data/data/<package>/lib when that is null.
   */
  private static String getNativePath(Context context)
  {
    String str = context.getApplicationInfo().nativeLibraryDir;
    if (str == null)
      str = "/data/data/" + context.getPackageName() + "/lib";
    return str;
  }
}
