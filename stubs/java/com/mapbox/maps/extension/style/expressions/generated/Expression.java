/*
 * Stand-in for com.mapbox.maps.extension.style.expressions.generated.Expression (the Mapbox Maps
 * SDK's style expression), which is not served here: an operator with its arguments (numbers,
 * strings or expressions), written out by toJson() as the style-spec JSON array, e.g.
 * ["interpolate",["linear"],["zoom"],0.0,0.6,20.0,1.0]. Of the operators only "get" is evaluated
 * (against a feature's properties, for the map stand-in's icon lookup). Built with ExpressionDslKt.
 */
package com.mapbox.maps.extension.style.expressions.generated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mapbox.geojson.Feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class Expression {

    private final String operator;
    private final List<Object> arguments;

    /** Used by ExpressionDslKt, not by the app. */
    public Expression(@NonNull String operator, @NonNull List<Object> arguments) {
        this.operator = operator;
        this.arguments = Collections.unmodifiableList(new ArrayList<>(arguments));
    }

    @NonNull
    public String toJson() {
        return toJsonArray().toString();
    }

    private JsonArray toJsonArray() {
        JsonArray array = new JsonArray();
        array.add(operator);
        for (Object argument : arguments) {
            if (argument instanceof Expression) {
                array.add(((Expression) argument).toJsonArray());
            } else if (argument instanceof Number) {
                array.add((Number) argument);
            } else if (argument instanceof Boolean) {
                array.add((Boolean) argument);
            } else {
                array.add(String.valueOf(argument));
            }
        }
        return array;
    }

    /**
     * The value for one feature: a "get" answers the feature's property as a string or number
     * (null when missing); other operators are not evaluated and answer null. Used by the map
     * stand-in, not by the app.
     */
    @Nullable
    public Object evaluate(@NonNull Feature feature) {
        if ("get".equals(operator) && arguments.size() == 1 && arguments.get(0) instanceof String) {
            JsonElement property = feature.getProperty((String) arguments.get(0));
            if (property == null || !property.isJsonPrimitive()) {
                return null;
            }
            return property.getAsJsonPrimitive().isNumber() ? property.getAsNumber() : property.getAsString();
        }
        return null;
    }

    @Override
    public String toString() {
        return toJson();
    }

    /** The receiver of ExpressionDslKt.interpolate's block. */
    public static class InterpolatorBuilder {
        private final List<Object> arguments = new ArrayList<>();

        public InterpolatorBuilder linear() {
            arguments.add(new Expression("linear", Collections.emptyList()));
            return this;
        }

        public InterpolatorBuilder zoom() {
            arguments.add(new Expression("zoom", Collections.emptyList()));
            return this;
        }

        /** The block gives the stop's input and output, in that order. */
        public InterpolatorBuilder stop(@NonNull Function1<ExpressionBuilder, Unit> block) {
            ExpressionBuilder stopBuilder = new ExpressionBuilder();
            block.invoke(stopBuilder);
            arguments.addAll(stopBuilder.arguments);
            return this;
        }

        /** Used by ExpressionDslKt, not by the app. */
        @NonNull
        public Expression build() {
            return new Expression("interpolate", arguments);
        }
    }

    /** The receiver of an interpolation stop's block. */
    public static class ExpressionBuilder {
        private final List<Object> arguments = new ArrayList<>();

        public ExpressionBuilder literal(double value) {
            arguments.add(value);
            return this;
        }
    }
}
