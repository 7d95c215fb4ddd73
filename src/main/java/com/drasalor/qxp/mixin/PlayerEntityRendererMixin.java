/*
 * Hooks the tail of class_1007.method_62604 so that every state it fills carries the QxpPosed
 * flag.
 */
package com.drasalor.qxp.mixin;

import com.drasalor.qxp.QxpPose;
import com.drasalor.qxp.QxpPosed;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11890;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1007.class)
public class PlayerEntityRendererMixin {
	/**
	 * 本地玩家的渲染状态标为套用姿势；/qxp all 打开时每名玩家都标。PlayerEntityModelMixin 读这个标记。
	 */
	@Inject(method = "method_62604(Lnet/minecraft/class_11890;Lnet/minecraft/class_10055;F)V", at = @At("TAIL"))
	private void qxp$markPosed(class_11890 player, class_10055 state, float tickProgress, CallbackInfo ci) {
		((QxpPosed) state).qxp$setPosed(player == class_310.method_1551().field_1724 || QxpPose.allPlayers());
	}
}
