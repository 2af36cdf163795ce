package androidx.lifecycle;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A "no stick" observer sees only values set after it subscribed; a plain one also gets the last value. */
@RunWith(RobolectricTestRunner.class)
public class LifeLiveDataTest {
  @Test
  public void noStickObserverSkipsEarlierValueAndCanBeRemoved() {
    LifeLiveData<String> data = new LifeLiveData<>("old");
    List<String> noStick = new ArrayList<>();
    List<String> plain = new ArrayList<>();
    Observer<String> noStickObserver = noStick::add;
    data.observeForeverWithNoStick(noStickObserver);
    data.observeForever(plain::add);

    data.setValue("new");
    data.removeObserver(noStickObserver);
    data.setValue("after");

    assertEquals(List.of("new"), noStick);
    assertEquals(List.of("old", "new", "after"), plain);
  }
}
