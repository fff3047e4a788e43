package com.priratec.healthtoday.model;

import java.io.Serializable;

/**
 * 
 * This is the base class for model classes. All model classes will extends this
 * base class for generalization purposes.
 * 
 */

public abstract class BaseModel implements Serializable 
{
    
}
