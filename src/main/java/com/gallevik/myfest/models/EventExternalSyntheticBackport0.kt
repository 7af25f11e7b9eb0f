package com.gallevik.myfest.models
