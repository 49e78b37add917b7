// Stand-in for the Bukkit/Paper server API: Transformation of a display entity, with only the members this plug-in uses.
package org.bukkit.util;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Transformation {
    private final Vector3f translation, scale;

    /**
     * Both rotations are dropped here; Bukkit keeps them.
     */
    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = translation;
        this.scale = scale;
    }

    public Vector3f getTranslation() { return translation; }
    public Vector3f getScale() { return scale; }
}
