/*
 * Groups small callback interfaces so that one component can report events, chosen indexes,
 * results and pause or resume requests to another through a method it implements, without
 * depending on the other's class; the outer class holds no state.
 */
package ahu.husee.sidenum.other;

import ahu.husee.sidenum.model.BaseModel;

public class Interface {

    public interface LoginDialogListener{
        void loginDialogexe();
    }

    public interface AssignmentDishInterface{
        void AssignmentDishExe(String classify);
    }

    public interface SubmitOrderListener{
        public void submit(String address, String desc);
    }


    public  interface OnPassBackListener{
        void passBack(BaseModel backobject);
    }

    public interface OnClickButtonListener{
        void onClickIndex(int which);
    }

    public interface OnAlterListener{
        void positive();
        void nagative();
    }

    public interface OnChildBackListener{
        void onBack();
    }

    public interface ListLoadImageState {
        public void Pause();
        public void Resume();
    }
}
