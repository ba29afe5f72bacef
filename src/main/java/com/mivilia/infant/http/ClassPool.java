/*
 * Process-wide object pool keyed by exact class: getObj hands out a free pooled instance of the
 * requested class or creates one, and recicleObj marks a returned instance free again.
 */
package com.mivilia.infant.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassPool {
	private static ClassPool instance = new ClassPool();
	
	public static ClassPool getInstance() {
		return instance;
	}
	
	private Map<Class<?>, ClassUnit<?>> providers = new ConcurrentHashMap<>();
	
	private ClassPool() {
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getObj(Class<T> key) {
        ClassUnit<?> value = providers.get(key);
        if (value == null) {
            ClassUnit<T> unit = new ClassUnit<T>(key);
            providers.put(key, unit);
            return unit.addItem();
        }
        
        return (T)value.checkOut();
	}
	
	@SuppressWarnings("unchecked")
	public <T> void recicleObj(T x){
		// Objects whose runtime class was never requested through getObj are ignored here.
		if (providers.containsKey(x.getClass())) {
			ClassUnit<T> unit = (ClassUnit<T>) providers.get(x.getClass());
			unit.checkIn(x);
		}
	}
}
