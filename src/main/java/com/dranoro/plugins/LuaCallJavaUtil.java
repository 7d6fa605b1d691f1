/*
 * Reflection helpers that find classes, constructors, methods and fields by name strings, then
 * create objects, call methods, or read and write fields. Parameter types may be given as
 * type-name strings, which GetObjectArray turns into Class objects before each ...2 variant
 * delegates to its Class-array version. Lookups use the getDeclared forms plus setAccessible, so
 * private members are reachable but inherited ones are not. Checked reflection failures are
 * printed and turned into a null result, which callers cannot tell apart from a real null return.
 */
package com.dranoro.plugins;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class LuaCallJavaUtil {
    public static final String TAG = "LuaCallJavaUtil";

    /**
     * Converts names position by position, so the order must match the target signature. An
     * unrecognised name leaves null at that index, and an empty array gives an empty result that
     * matches no-argument members.
     */
    public static Class[] GetObjectArray(String[] fields){
        Class[] classes = new Class[fields.length];
        for (int i = 0; i < fields.length; i++) {
            classes[i] = GetObjectClassByParameterType(fields[i]);
        }
        return classes;
    }

    /**
     * Matching is exact and case-sensitive, and primitive and wrapper spellings differ.
     * {"int","String"} gives [int.class, String.class], while "Integer" gives Integer.class and so
     * selects a different overload. Any other spelling returns null.
     */
    public static Class GetObjectClassByParameterType(String type){
        if("string".equals(type)||"String".equals(type)){
            return String.class;
        }
        else if("object".equals(type)||"Object".equals(type)){
            return Object.class;
        }
        else if("short".equals(type)){
            return short.class;
        }
        else if("int".equals(type)){
            return int.class;
        }
        else if("Integer".equals(type)){
            return Integer.class;
        }
        else if("long".equals(type)){
            return long.class;
        }
        else if("double".equals(type)){
            return double.class;
        }
        else if("Double".equals(type)){
            return Double.class;
        }
        else if("float".equals(type)){
            return float.class;
        }
        else if("Float".equals(type)){
            return Float.class;
        }
        else if("Boolean".equals(type)){
            return Boolean.class;
        }
        else if("byte".equals(type)) {
            return byte.class;
        }
        else if("Byte".equals(type)) {
            return Byte.class;
        }
        else if("char".equals(type)) {
            return char.class;
        }
        else if("Character".equals(type)) {
            return Character.class;
        }
        return null;
    }

    /**
     * The class needs an accessible no-argument constructor. If the class is not found, the error
     * is printed and the result is null.
     */
    public static Object newInstance(String class_full_name) {
        Class<?> cls = null;
        Object instance = null;
        try {
            cls = Class.forName(class_full_name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Class.newInstance passes on any exception the constructor throws, checked ones
            // included, without wrapping it. Unlike in newIntanceWithParameter, such an exception
            // reaches the caller.
            instance = cls.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return instance;
    }

    public static Object newIntance2WithParameter(String class_full_name,String[] parametersField, Object[] parameters) {
        // For example, fields {"int"} with parameters {5} resolve the constructor taking a
        // primitive int, and the boxed Integer argument is unboxed when the constructor is
        // invoked.
        Class[] parametersClass = GetObjectArray(parametersField);
        return newIntanceWithParameter(class_full_name,parametersClass,parameters);
    }

    /**
     * setAccessible lets private constructors be used. An exception thrown by the constructor
     * arrives as InvocationTargetException and is printed, and the result is then null, as it is
     * for a class that is not found.
     */
    public static Object newIntanceWithParameter(String class_full_name, Class[] parametersClass, Object[] parameters) {
        Class<?> cls = null;
        Object instance = null;
        try {
            cls = Class.forName(class_full_name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // getDeclaredConstructor needs the parameter types to match exactly, so an int.class
            // entry will not find a constructor declared with Integer. A missing match is printed
            // and yields null.
            Constructor ctor = cls.getDeclaredConstructor(parametersClass);
            ctor.setAccessible(true);
            instance = ctor.newInstance(parameters);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return instance;
    }

    public static Object CallStatic2(String class_full_name, String method_name, String[] parametersField, Object[] arguments){
        // Turns the type names into classes, then delegates; for example ("a.B", "m", {"String"},
        // {"x"}) calls m(String) on a.B with "x".
        Class[] parametersClass = GetObjectArray(parametersField);
        return CallStatic(class_full_name,method_name,parametersClass,arguments);
    }

    /**
     * A static method is invoked without an instance. Any other method is invoked on an instance
     * created through the no-argument constructor (any visibility), so its class needs such a
     * constructor, and its side effects run on every call. Only methods declared in that class
     * are found, not inherited ones.
     */
    public static Object CallStatic(String class_full_name,String method_name,Class[] parametersClass,Object[] arguments){
        Log.i(TAG,"CallStatic() class_full_name:"+class_full_name+",method_name:"+method_name);
        try {
            Class<?> cls = Class.forName(class_full_name);
            Method method = cls.getDeclaredMethod(method_name,parametersClass);
            Object classInstance = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                Constructor constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                classInstance = constructor.newInstance();
            }
            method.setAccessible(true);
            // A static method ignores the null receiver. A primitive return comes back boxed, so
            // an int 3 arrives as Integer 3, and a void method returns null just like a failed
            // call.
            Object res = method.invoke(classInstance,arguments);
            Log.i(TAG,"CallStatic() class_full_name:"+class_full_name+",method_name:"+method_name+",returnValue:"+res);
            return res;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads with a null receiver, so only static fields work; for an instance field, Field.get
     * throws NullPointerException, which is not caught here. Primitive values come back boxed.
     */
    public static Object CallGetStaticField(String class_full_name,String field_name) {
        Log.i(TAG,"CallGetStaticField() class_full_name:"+class_full_name+",field_name:"+field_name);
        try {
            Class<?> cls = Class.forName(class_full_name);
            Field field = cls.getDeclaredField(field_name);
            field.setAccessible(true);
            Object fieldValue = field.get(null);
            Log.i(TAG,"CallGetStaticField() class_full_name:"+class_full_name+",field_name:"+field_name+",fieldValue:"+fieldValue);
            return fieldValue;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void CallSetStaticField(String class_full_name,String field_name,Object data) {
        Log.i(TAG,"CallSetStaticField() class_full_name:"+class_full_name+",field_name:"+field_name);
        try {
            Class<?> cls = Class.forName(class_full_name);
            Field field = cls.getDeclaredField(field_name);
            field.setAccessible(true);
            // Field.set unboxes a wrapper into a primitive field, for example Integer 7 into an
            // int field. A static final field is refused with IllegalAccessException, which is
            // printed. A value of the wrong type throws IllegalArgumentException, which escapes
            // this method.
            field.set(null,data);
            Log.i(TAG,"CallSetStaticField() class_full_name:"+class_full_name+",field_name:"+field_name+",fieldValue:"+data);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Object CallMethod2ByInstance(Object classInstance,String method_name,String[] parametersField, Object[] arguments){
        // Uses the same name-to-class conversion as CallStatic2, but the method is looked up on
        // the given object's runtime class.
        Class[] parametersClass = GetObjectArray(parametersField);
        return CallMethodByInstance(classInstance,method_name,parametersClass,arguments);
    }

    public static Object CallMethodByInstance(Object classInstance, String method_name,Class[] parametersClass, Object[] arguments) {
        // The instance's runtime class is searched with getDeclaredMethod, so a method declared
        // only in a superclass is not found. A null instance throws NullPointerException here.
        Class cls = classInstance.getClass();
        Method method = null;
        try {
            method = cls.getDeclaredMethod(method_name,parametersClass);
            method.setAccessible(true);
            try {
                // The return type is read only for the log line. The value is returned as invoke
                // produced it, boxed for primitives and null for void.
                Class returnType = method.getReturnType();
                Object res = method.invoke(classInstance, arguments);
                Log.i(TAG,"CallMethodByInstance() classInstance:"+classInstance.getClass().getName()+",Method_name:"+method_name+",returnType:"+returnType+",returnValue:"+res);
                return res;
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            }catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing field is printed and the result is null.
     */
    public static Object CallGetFieldByInstance(Object classInstance,String field_name) {
        // The instance is dereferenced before any try block, so a null instance throws
        // NullPointerException rather than returning null.
        Log.i(TAG,"CallGetFieldByInstance() class_full_name:"+classInstance.getClass().getName()+",field_name:"+field_name);
        Field field = null;
        Class cls = classInstance.getClass();
        try {
            field = cls.getDeclaredField(field_name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
        field.setAccessible(true);
        Object object = null;
        try {
            // The field comes from the object's runtime class, and a primitive value is returned
            // boxed. An access failure is printed and leaves the result null.
            object = field.get(classInstance);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Log.i(TAG,"CallGetFieldByInstance() class_full_name:"+classInstance.getClass().getName()+",field_name:"+field_name+",fieldValue:"+object);
        return object;
    }

    /**
     * Every path that returns gives back the data argument, whether or not the field was found and
     * set, so the return value says nothing about success. For example, a missing field name
     * prints the error and still returns data.
     */
    public static Object CallSetFieldByInstance(Object classInstance,String field_name,Object data) {
        Log.i(TAG,"CallSetFieldByInstance() class_full_name:"+classInstance.getClass().getName()+",field_name:"+field_name+",fieldValue:"+data);
        Field field = null;
        Class cls = classInstance.getClass();
        try {
            field = cls.getDeclaredField(field_name);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return data;
        }
        field.setAccessible(true);
        try {
            field.set(classInstance,data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Log.i(TAG,"CallSetFieldByInstance() class_full_name:"+classInstance.getClass().getName()+",field_name:"+field_name+",fieldValue:"+data);
        return data;
    }

    /**
     * Passes data through unchanged for each recognised name and returns null otherwise, with no
     * conversion. The recognised names differ from GetObjectClassByParameterType: "bool" is
     * accepted here but "Integer" is not, so ("Integer", 5) yields null.
     */
    public static Object GetObjectValueByParameterType(String type,Object data){
        if("string".equals(type)||"String".equals(type)){
            return data;
        }
        else if("object".equals(type)||"Object".equals(type)){
            return data;
        }
        else if("short".equals(type)){
            return data;
        }
        else if("int".equals(type)){
            return data;
        }
        else if("long".equals(type)){
            return data;
        }
        else if("double".equals(type)){
            return data;
        }
        else if("float".equals(type)){
            return data;
        }
        else if("bool".equals(type)){
            return data;
        }
        else if("byte".equals(type)) {
            return data;
        }
        else if("char".equals(type)) {
            return data;
        }
        return null;
    }
}
