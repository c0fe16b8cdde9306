// Stand-in for the RxPermissions library, which no registry serves: granted permissions answer at
// once, the others through a real runtime request made by a headless fragment.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Process;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    public static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Permission> requestEach(String... permissions) {
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            Permission[] answers = new Permission[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                answers[i] = new Permission(permissions[i], true, false);
            }
            return Observable.fromArray(answers);
        }
        // This stub differs from the library in when and what it asks. The library asks only when
        // the observable is subscribed and only for permissions not yet granted. This stub asks at
        // once, for every listed permission, as soon as any one of them is missing.
        RequestFragment fragment = new RequestFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(permissions, 42);
        return fragment.answers;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Permission> answers = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                answers.onNext(new Permission(permissions[i],
                        grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
            }
            answers.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
