package com.drasalor.qxp.mixin;

import net.minecraft.class_11246;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read the frame's GUI render-state off a {@link class_332}. */
@Mixin(class_332.class)
public interface DrawContextAccessor {
	/**
	 * Generated getter; the field name must match exactly, or applying the mixin fails.
	 */
	@Accessor("field_59826")
	class_11246 qxp$renderState();
}
