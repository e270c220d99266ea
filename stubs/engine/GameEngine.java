package engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's Java side (its C++ and Lua are not here): prints each value
 * that the app hands to the game on one line and keeps them in order for a run or a test.
 */
public class GameEngine {

    public static final List<String> received = new ArrayList<>();

    public static void toCpp(int code, String json) {
        deliver("C++ " + code + " " + json);
    }

    public static void toLua(int luaFunction, String value) {
        deliver("Lua " + luaFunction + " " + value);
    }

    private static void deliver(String line) {
        System.out.println(line);
        received.add(line);
    }
}
