import com.example.flutter_qiniu_tu.TestHost;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host: under Robolectric, TestHost does the Flutter engine's part and this class the
 * Dart app's, on the calls file named by -Dcalls (see the README). Every reply and every message
 * sent to Dart is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        TestHost host = new TestHost();
        host.engine.getDartExecutor().setDartSide((channel, call) -> System.out.println("  to Dart on " + channel + ": " + call.method + " " + call.arguments));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            String[] part = line.trim().split(" ", 3);
            if (part[0].equals("create")) {
                String[] create = line.trim().split(" ", 4);
                Object view = host.create(create[1], Integer.parseInt(create[2]), arguments(create[3])).getView();
                System.out.println("  created " + view.getClass().getSimpleName());
            } else {
                System.out.println("  reply: " + host.call(part[0], part[1], arguments(part.length > 2 ? part[2] : null)));
            }
        }
    }

    /** JSON arguments as the Dart codec hands them over: a map of strings, ints, doubles and booleans. */
    private static Map<String, Object> arguments(String json) throws Exception {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        JSONObject object = new JSONObject(json);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
