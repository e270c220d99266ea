/*
 * Forwards calls from Java into the game engine: a code with JSON goes to the C++ side, and a
 * value goes to a numbered Lua callback.
 */
package com.fenvelix.gaple;

import engine.GameEngine;

//Java调用游戏(C++/Lua)
public class AndroidApi {

    public static void JaveToCpp(int code, String json) {
        GameEngine.toCpp(code, json);
    }

    public static void toLuaFunC(int luaFunction, String value) {
        GameEngine.toLua(luaFunction, value);
    }
}
