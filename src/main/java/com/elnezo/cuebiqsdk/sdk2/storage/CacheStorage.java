/*
 * Keeps one model value in memory and mirrors it as JSON in a Storage. The constructor seeds
 * currentValue with defaultValue, then reads storage, rejects empty content, parses it with
 * jsonParser and lets CurrentValueSetter replace the seed. updateValue runs the reverse path: it
 * serializes the value, writes it through StorageWriter, then has NewValueSetter assign the new
 * value. The inner classes are the Kotlin function objects these QTry chains call.
 */
package com.elnezo.cuebiqsdk.sdk2.storage;

import com.elnezo.cuebiqsdk.kotlinfeat.ElnezoError;
import com.elnezo.cuebiqsdk.kotlinfeat.QTry;
import com.elnezo.cuebiqsdk.sdk2.JsonParser;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CacheStorage<Model> {
  public Model currentValue;
  
  public final Model defaultValue;
  
  public final Class<Model> modelClassType;
  
  public final Storage storage;
  
  public final JsonParser jsonParser;
  
  public final Model getCurrentValue() {
    return this.currentValue;
  }
  
  public final void setCurrentValue(Model currentValue) {
    this.currentValue = currentValue;
  }
  
  public final void updateValue(Model newValue) {
    // NewValueSetter is chained after the write, so the in-memory value is assigned on the
    // onSuccess step of that chain rather than before serialization or storage.
    this.jsonParser.fromObjectToJson(newValue, this.modelClassType).flatMap(new StorageWriter()).onSuccess(new NewValueSetter(newValue));
  }
  
  public CacheStorage(Model defaultValue, Class<Model> modelClassType, Storage storage, JsonParser jsonParser) {
    this.defaultValue = defaultValue;
    this.modelClassType = modelClassType;
    this.storage = storage;
    this.jsonParser = jsonParser;
    // Assigned before the load so that currentValue holds defaultValue unless CurrentValueSetter
    // runs.
    this.currentValue = this.defaultValue;
    // load the stored value, treating empty content as an error
    this.storage.read().filter(NonEmptyFilter.INSTANCE, EmptyFileErrorFactory.INSTANCE).flatMap(new JsonToModel()).onSuccess(new CurrentValueSetter());
  }
  
  final class JsonToModel extends Lambda<QTry<? extends Model, ElnezoError>>
      implements Function1<String, QTry<? extends Model, ElnezoError>> {
    @Override
    public final QTry<Model, ElnezoError> invoke(String json) {
      return CacheStorage.this.jsonParser.fromJsonToObject(json, CacheStorage.this.modelClassType);
    }
  
    JsonToModel() {
      super(1);
    }
  }
  
  final class CurrentValueSetter extends Lambda implements Function1 {
    CurrentValueSetter() {
      super(1);
    }
  
    public final void accept(Model model) {
      CacheStorage.this.setCurrentValue(model);
    }

    @Override
    public Object invoke(Object value) {
      this.accept((Model) value);
      return Unit.INSTANCE;
    }
  }
  
  final class StorageWriter extends Lambda<QTry<? extends Unit, ElnezoError>>
      implements Function1<String, QTry<? extends Unit, ElnezoError>> {
    @Override
    public final QTry<Unit, ElnezoError> invoke(String json) {
      return CacheStorage.this.storage.write(json);
    }
  
    StorageWriter() {
      super(1);
    }
  }
  
  final class NewValueSetter extends Lambda implements Function1 {
    public final Model newValue;
  
    NewValueSetter(Model newValue) {
      super(1);
      this.newValue = newValue;
    }
  
    public final void invoke(Unit unit) {
      CacheStorage.this.setCurrentValue(this.newValue);
    }

    @Override
    public Object invoke(Object value) {
      this.invoke((Unit) value);
      return Unit.INSTANCE;
    }
  }
}
