/*
 * Adapts a BILoggerListener to callbacks that use arrays and caller-supplied out lists. Errors and
 * log lines pass straight through. For uploads, the listener's map of decisions is split into
 * accept and reject lists. A null listener turns every callback into a no-op.
 */
package com.netease.cloudmusic.log.bilog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

class LoggerListenerWrapper {
	private BILoggerListener _listener;
	
	LoggerListenerWrapper(BILoggerListener listener){
		_listener = listener;
	}
	
	@SuppressWarnings("unused")
	public void onError(int code,String msg){
		if(_listener != null){
			_listener.onError(code, msg);
		}
	}

	@SuppressWarnings("unused")
	public void onLog(String msg){
		if(_listener != null){
			_listener.onLog(msg);
		}
	}

    @SuppressWarnings("unused")
    public void onUpload(String appKey, String[] files, ArrayList<String> accept, ArrayList<String> reject){
		if(_listener != null){
			try {
				HashMap<String, Boolean> ret = _listener.onUpload(appKey, new ArrayList<>(Arrays.asList(files)));
				Iterator<String> it = ret.keySet().iterator();
				String file ;
                while(it.hasNext()){
					file = it.next();
					// Example: files a, b, c with a returned map of {a: true, b: false} put a in
					// accept and b in reject, and c in neither list. A null map or null value
					// throws, and the catch below swallows it, keeping whatever was added so far.
					if(ret.get(file)){
						accept.add(file);
					}else{
						reject.add(file);
					}
				}
			}catch (Exception e) {}
		}
	}

}
