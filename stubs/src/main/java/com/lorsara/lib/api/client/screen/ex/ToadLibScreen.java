// Stand-in for ToadLib's ToadLibScreen: the library's base screen.
package com.lorsara.lib.api.client.screen.ex;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public abstract class ToadLibScreen extends class_437 {

    protected ToadLibScreen(class_2561 title) {
        super(title);
    }
}
