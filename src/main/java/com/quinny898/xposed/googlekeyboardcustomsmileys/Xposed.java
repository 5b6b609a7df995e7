/*
 * Customises the emoticon keys of two keyboard packages using strings stored in this module's
 * shared preferences. Resource initialisation reads a numbered list of smileys to replace the
 * keyboard's emoticon array, and loads a label map into a field. A hook on Key.getLabel then
 * rewrites each returned label from that map, so labels only change once resource initialisation
 * has filled it.
 */
package com.quinny898.xposed.googlekeyboardcustomsmileys;

import android.content.res.Resources;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Xposed implements IXposedHookInitPackageResources, IXposedHookLoadPackage{
ArrayList<String> smileys;
/**
 * Maps an original key label to its replacement; it starts empty, so until resources load the hook
 * only shortens labels.
 */
Map<String,String> labels = new HashMap<String ,String>();
	@Override
	public void handleInitPackageResources(
			XC_InitPackageResources.InitPackageResourcesParam resparam) throws Throwable {
		if (resparam.packageName.equals("com.google.android.inputmethod.latin") || resparam.packageName.equals("com.android.inputmethod.latin")){
			try{
				smileys = new ArrayList<String>();
				XSharedPreferences smil = new XSharedPreferences("com.quinny898.xposed.googlekeyboardcustomsmileys", "smileys"); 
				smil.makeWorldReadable();
		 		
				// Entries are read by keys "0", "1", … up to the entry count, so keys "0", "1",
				// "3" give three items with null third.
				int size = smil.getAll().size();
				Map<String,?> list = smil.getAll();
		 		for (int x = 0;x<size;x++){
		 			smileys.add((String) list.get(Integer.toString(x)));
		 		}
				// An empty preference file falls back to these seven built-in entries.
				if (smileys.size() == 0){
					smileys.add("RU");
					smileys.add("N ");
					smileys.add("GK");
					smileys.add("CS");
					smileys.add(" F");
					smileys.add("IR");
					smileys.add("ST");
				}
				String[] array = smileys.toArray(new String[smileys.size()]);
				resparam.res.setReplacement("com.android.inputmethod.latin", "array", "emoji_emoticons", array);
				XSharedPreferences labelers = new XSharedPreferences("com.quinny898.xposed.googlekeyboardcustomsmileys", "labels"); 
				labelers.makeWorldReadable();
				// A fresh map is built so labels removed from preferences do not carry over from a
				// previous load.
				labels = new HashMap<String ,String>();
				labels.putAll(labelers.getAll());
				XSharedPreferences pref = new XSharedPreferences("com.quinny898.xposed.googlekeyboardcustomsmileys", "prefs"); 
				pref.makeWorldReadable();
				
				
			}catch(Resources.NotFoundException e){
				// A missing resource ends initialisation and leaves the keyboard's own emoticons
				// in place.
				return;
			}
		
		}
	}

	@Override
	public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable {
		if (lpparam.packageName.equals("com.google.android.inputmethod.latin") || lpparam.packageName.equals("com.android.inputmethod.latin")){
			try{
				
				XposedHelpers.findAndHookMethod("com.android.inputmethod.keyboard.Key", lpparam.classLoader, "getLabel", new XC_MethodHook(){
					@Override
					protected void beforeHookedMethod(MethodHookParam param)
							throws Throwable {
						
					}
					@Override
					protected void afterHookedMethod(MethodHookParam param)
							throws Throwable {
						String result = (String)param.getResult();
						// A null label is passed through unchanged.
						if(result != null){
							if (labels.containsKey(result)){
								result = labels.get(result);
							}else{
								// Unmapped labels over four characters keep their first three, so
								// "Hello" becomes "Hel" while "Done" stays whole.
								if (result.length() > 4){
									result = result.substring(0, 3);
								}
							}
							param.setResult(result);
						}
						
					}
				});
			}catch(NoSuchMethodError e){
				// If the method is absent, no hook is installed.
				return;
			}
		}
	}

}
