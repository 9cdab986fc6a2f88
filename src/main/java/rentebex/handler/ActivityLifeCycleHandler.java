/*
 * Fans Activity lifecycle callbacks out to registered listeners. A host forwards its events to the
 * single shared instance, which itself implements ActivityLifeCycle. That instance relays each
 * call, with its arguments unchanged, to every registered listener in the order they were added. A
 * listener registered later receives only the events that arrive after it was added.
 */
package rentebex.handler;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import rentebex.interfaces.ActivityLifeCycle;

public class ActivityLifeCycleHandler implements ActivityLifeCycle {
    private static ActivityLifeCycleHandler _handler;

    /**
     * Made on the first call; every later call returns the same object, so all registrations land
     * in one list.
     */
    public static ActivityLifeCycleHandler getInstance() {
        if (_handler == null)_handler = new ActivityLifeCycleHandler();
        return _handler;
    }

    private List<ActivityLifeCycle> _list = new ArrayList<>();

    /**
     * There is no duplicate check and no removal: a listener added twice is called twice per event
     * and stays for the life of the instance.
     */
    public void addActivityLifeCycle(ActivityLifeCycle lifeCycle) {
        _list.add(lifeCycle);
    }

    @Override
    public void onResume() {
        for (ActivityLifeCycle cycle : _list)
            cycle.onResume();
    }

    @Override
    public void onPause() {
        for (ActivityLifeCycle cycle : _list)
            cycle.onPause();
    }

    @Override
    public void onDestroy() {
        for (ActivityLifeCycle cycle : _list)
            cycle.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (ActivityLifeCycle cycle : _list)
            cycle.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifeCycle cycle : _list)
            cycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        for (ActivityLifeCycle cycle : _list)
            cycle.onStart();
    }

    @Override
    public void onStop() {
        for (ActivityLifeCycle cycle : _list)
            cycle.onStop();
    }

    @Override
    public void onRestart() {
        for (ActivityLifeCycle cycle : _list)
            cycle.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityLifeCycle cycle : _list)
            cycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
