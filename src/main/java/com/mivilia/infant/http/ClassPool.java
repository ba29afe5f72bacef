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
            ClassUnit<T> value1 = new ClassUnit<T>(key);
            providers.put(key, value1);
            return value1.addItem();
        }
        
        return (T)value.checkOut();
	}
	
	@SuppressWarnings("unchecked")
	public <T> void recicleObj(T x){
		if (providers.containsKey(x.getClass())) {
			ClassUnit<T> value2 = (ClassUnit<T>) providers.get(x.getClass());
			value2.checkIn(x);
		}
	}
}
