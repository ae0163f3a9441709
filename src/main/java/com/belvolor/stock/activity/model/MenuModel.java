/*
 * The same Parcel bridge as ListModel, for MenuModel: writeToParcel passes the getter names and
 * CREATOR passes the setter names to BaseModel's reflection code.
 */
package com.belvolor.stock.activity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MenuModel
 */
public class MenuModel extends Model<MenuModel> {

    private static final long serialVersionUID = -1194064233123435062L;

    static {
        if (methods == null) {
            methods = MenuModel.class.getMethods();
        }
    }

    public static final Parcelable.Creator<MenuModel> CREATOR = new Parcelable.Creator<MenuModel>() {
	public MenuModel createFromParcel(Parcel in) {
	    MenuModel menuModel = new MenuModel();
	    // The write-names array holds the setters, so reading a Parcel calls them, with values
	    // arriving in the methods array's order.
	    menuModel.invokeSetterMethod(menuModel, in, menuListWriteMethodNames);
	    return menuModel;
	}

	public MenuModel[] newArray(int size) {
	    return new MenuModel[size];
	}
    };

    public void writeToParcel(Parcel dest, int flags) {
	invokeGetterMethod(this, dest, menuListReadMethodNames);
    }

}
