package com.drasalor.qxp.mixin;

import net.minecraft.class_583;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read the entity's own model off its renderer. */
@Mixin(class_922.class)
public interface LivingEntityRendererAccessor {
	/**
	 * Wildcard type: check the model's actual class before casting it.
	 */
	@Accessor("field_4737")
	class_583<?> qxp$model();
}
