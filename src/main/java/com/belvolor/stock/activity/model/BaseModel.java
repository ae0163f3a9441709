package com.belvolor.stock.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

/**
 * BaseModel, reflection based Parcelable support
 */
public class BaseModel<T> implements Parcelable , Serializable {

    private static final long serialVersionUID = -8790220510725210617L;
    /**
     * Shared by every subclass; the first subclass whose static block runs fills it, and later
     * ones keep that array.
     */
    protected static Method[] methods;
    
    protected static String[] readMethodNames;

    protected static String[] writeMethodNames;

    /**
     * Writes the values returned by the named getter methods into the Parcel
     */
    public void invokeGetterMethod(T self, Parcel dest, String[] methodNames) {
	// Getters run in the order of methods, not of methodNames; a name matching no method is
	// ignored.
	try {
	    for (Method method : methods) {
		// get method name
		String methodName = method.getName();

		if (isContainMethodName(methodName, methodNames)) {
		    // get return type
		    String returnTypeName = method.getReturnType().getSimpleName();

		    // get getter method value
		    Object objValue = method.invoke(self);

		    // write data into Parcel, supported types : byte short int long String ArrayList
		    if ("byte".equalsIgnoreCase(returnTypeName)) {
			dest.writeByte((Byte) objValue);
		    } else if ("short".equalsIgnoreCase(returnTypeName)) {
			// Parcel has no short writer, so shorts go out as int and are cast back when read.
			dest.writeInt((Short) objValue);
		    } else if ("int".equalsIgnoreCase(returnTypeName)) {
			dest.writeInt((Integer) objValue);
		    } else if ("long".equalsIgnoreCase(returnTypeName)) {
			dest.writeLong((Long) objValue);
		    } else if ("String".equalsIgnoreCase(returnTypeName)) {
			dest.writeString((String) objValue);
		    } else if ("ArrayList".equalsIgnoreCase(returnTypeName)) {
			// Return types outside this list are skipped, so such a property is neither written
			// nor read.
			dest.writeList((List) objValue);
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Reads values from the Parcel and passes them to the named setter methods
     */
    public void invokeSetterMethod(T self, Parcel source, String[] methodNames) {
	// Values come back in the order setters appear in methods, so this pairs up only if setters
	// follow the same relative order as their getters.
	try {
	    int i = 0;
	    for (Method method : methods) {
		// get method name
		String methodName = method.getName();

		if (isContainMethodName(methodName, methodNames)) {

		    // get parameter type
		    String parameterName = method.getParameterTypes()[0].getSimpleName();

		    // read data from Parcel, supported types : byte short int long String ArrayList
		    if ("byte".equalsIgnoreCase(parameterName)) {
			method.invoke(self, source.readByte());
		    } else if ("short".equalsIgnoreCase(parameterName)) {
			method.invoke(self, (short) source.readInt());
		    } else if ("int".equalsIgnoreCase(parameterName)) {
			method.invoke(self, source.readInt());
		    } else if ("long".equalsIgnoreCase(parameterName)) {
			method.invoke(self, source.readLong());
		    } else if ("String".equalsIgnoreCase(parameterName)) {
			method.invoke(self, source.readString());
		    } else if ("ArrayList".equalsIgnoreCase(parameterName)) {
			method.invoke(self, source.readArrayList(getClass().getClassLoader()));
		    }
		    i++;
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Exact, case-sensitive match against each entry.
     */
    public boolean isContainMethodName(String methodName, String[] methodNames) {
	boolean isContain = false;
	for (String mn : methodNames) {
	    if (mn.equals(methodName)) {
		isContain = true;
		break;
	    }
	}
	return isContain;
    }

    @Override
    public int describeContents() {
	return 0;
    }

    /**
     * Writes nothing; subclasses override this to write their named getters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
