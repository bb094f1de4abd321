/*
 * Checks group registration in EventEmitter. One listener registered twice for the same event
 * under the same group is called only once. Listeners in other groups and for other events are
 * independent, and unregistering a group silences only its own listeners.
 */
package com.dx168.framework.utils;

import static org.junit.Assert.assertEquals;

import com.valnovia.a3ewritten.basic.EWEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** EventEmitter delivers an event once to each listener of it until their group is unregistered. */
@RunWith(RobolectricTestRunner.class)
public class EventEmitterTest {
    @Test
    public void emitReachesEachListenerOfTheEventOnceUntilUnregistered() {
        EventEmitter em = new EventEmitter();
        List<String> got = new ArrayList<>();
        EventEmitter.OnEventListener one = (e, d) -> got.add("1" + e + d);
        em.register("a", EWEvent.LOGIN, one);
        em.register("a", EWEvent.LOGIN, one);
        em.register("b", EWEvent.LOGIN, (e, d) -> got.add("2" + e + d));
        em.register("b", EWEvent.LOGOUT, (e, d) -> got.add("3" + e + d));
        em.emit(EWEvent.LOGIN, "x");
        // Sorted because the order of calls across groups is not part of the check.
        Collections.sort(got);
        assertEquals("[1LOGINx, 2LOGINx]", got.toString());
        got.clear();
        em.unregister("a");
        em.emit(EWEvent.LOGIN, "y");
        // Emitting without data hands listeners null, which shows up in the text as null.
        em.emit(EWEvent.LOGOUT);
        assertEquals("[2LOGINy, 3LOGOUTnull]", got.toString());
    }
}
