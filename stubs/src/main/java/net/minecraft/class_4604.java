// Stand-in for Minecraft's view frustum (class_4604, Frustum): only passed through to Better Clouds' renderer.
package net.minecraft;

public class class_4604 {
}
