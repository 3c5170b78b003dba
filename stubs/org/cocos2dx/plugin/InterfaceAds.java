// Stand-in for the cocos2d-x engine's plug-in layer: the interface that ad adapters implement.
package org.cocos2dx.plugin;

public interface InterfaceAds {
}
