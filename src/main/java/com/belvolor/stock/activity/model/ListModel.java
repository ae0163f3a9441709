/*
 * Makes ListModel parcelable by running BaseModel's reflection over the method names declared on
 * Model; it adds no fields.
 */
package com.belvolor.stock.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ListModel
 */
public class ListModel extends Model<ListModel> {

    private static final long serialVersionUID = -4051155034197508927L;

    static {
        // methods is one static array shared by all BaseModel subclasses. It is filled only when
        // still null, so whichever subclass loads first supplies it.
        if (methods == null) {
            methods = ListModel.class.getMethods();
        }
    }

    public static final Parcelable.Creator<ListModel> CREATOR = new Parcelable.Creator<ListModel>() {
	public ListModel createFromParcel(Parcel in) {
	    ListModel listModel = new ListModel();
	    listModel.invokeSetterMethod(listModel, in, menuListWriteMethodNames);
	    return listModel;
	}

	public ListModel[] newArray(int size) {
	    return new ListModel[size];
	}
    };

    public void writeToParcel(Parcel dest, int flags) {
	invokeGetterMethod(this, dest, menuListReadMethodNames);
    }
}
